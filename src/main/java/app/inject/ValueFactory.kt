package app.inject

import android.content.Context
import provider.ProviderFactory

/** Hands out the context it was built with. */
class ValueFactory(private val context: Context) : ProviderFactory {
    override fun create(): Context = context
}
