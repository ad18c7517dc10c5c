package app.localization

import android.content.Context
import java.util.Locale

/** The app's string resources, looked up in a given locale. */
class LocaleResources(@JvmField val context: Context) {
    companion object {
        /** "pt-BR" or "pt_BR" gives language pt, country BR. */
        @JvmStatic
        fun parseLocale(code: String): Locale = Locale.forLanguageTag(code.replace('_', '-'))
    }
}
