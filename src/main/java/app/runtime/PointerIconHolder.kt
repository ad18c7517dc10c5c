package app.runtime

import android.content.Context
import app.inject.ValueFactory
import app.transport.SchedulingConfigFactory
import provider.ProviderFactory
import provider.ProviderSource

/** Builds the transport's service context from the backend context, the priority mapping and the scheduling settings. */
class PointerIconHolder(
    private val backend: ValueFactory,
    private val uploader: ProviderSource,
    private val schedulingConfig: SchedulingConfigFactory
) : ProviderFactory {
    override fun create(): Any = Service(backend.create(), uploader.get(), schedulingConfig.create())

    class Service(@JvmField val context: Context, @JvmField val priorities: Any?, @JvmField val config: Any) : sources.Source
}
