package app.transport

import provider.ProviderFactory

/** Maps each upload priority to the value the scheduler orders by. */
class PriorityMappingFactory private constructor() : ProviderFactory {
    override fun create(): Any = linkedMapOf("DEFAULT" to 0, "VERY_LOW" to 1, "HIGHEST" to 2)

    companion object {
        @JvmField
        val INSTANCE = PriorityMappingFactory()
    }
}
