package rtsp

import app.dispatch.DispatchAdapter
import collect.ArrayFixedList
import collect.FixedList
import collect.FixedListBuilder
import holders.MultiStore
import text.TextCase

/** The headers a kind 16 [DispatchAdapter] collected, by canonical name in the order first added. */
class RtspHeaders(builder: DispatchAdapter) {
    val headerMap = HeaderMap((builder.target as MultiStore).values as Map<*, *>?)

    /** The first value of the header, or null. */
    fun get(name: String): String? = headerMap.get(canonicalName(name)).firstOrNull()

    class HeaderMap(values: Map<*, *>?) {
        val map: Map<String, FixedList<String>> =
            values.orEmpty().entries.associate { (name, bag) -> name as String to (bag as FixedListBuilder).build() }

        fun get(name: String): FixedList<String> = map[name] ?: ArrayFixedList.EMPTY
    }

    companion object {
        fun canonicalName(name: String): String = TextCase.normalize(name)
    }
}
