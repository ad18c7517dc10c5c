package app.transport

import android.content.Context
import app.inject.ValueFactory
import provider.ProviderFactory

/** The scheduler's settings, kept in the backend context's private preferences. */
class SchedulingConfigFactory(private val backend: ValueFactory) : ProviderFactory {
    override fun create(): Any = backend.create().getSharedPreferences("transport_scheduling", Context.MODE_PRIVATE)
}
