package app.inject

import provider.ProviderFactory

/** Builds its factory's value on the first get(), once across threads, then reuses it. */
class ProviderSource private constructor(factory: ProviderFactory) : provider.ProviderSource {
    private val value by lazy(factory::create)

    override fun get(): Any? = value

    companion object {
        @JvmStatic
        fun memoize(factory: ProviderFactory): provider.ProviderSource = ProviderSource(factory)
    }
}
