package collect

/** A list that cannot change once built. */
abstract class FixedList<out E> : AbstractList<E>() {
    companion object {
        @JvmStatic
        fun <E> copyOf(items: Collection<E>): FixedList<E> =
            items as? FixedList<E> ?: ArrayFixedList(items.toTypedArray<Any?>())
    }
}

class ArrayFixedList<out E>(private val items: Array<Any?>) : FixedList<E>() {
    override val size: Int get() = items.size

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E = items[index] as E

    companion object {
        @JvmField
        val EMPTY = ArrayFixedList<Nothing>(arrayOf())
    }
}

/** Collects items in order and builds a [FixedList] of them. */
open class FixedListBuilder(expectedSize: Int) {
    private val items = ArrayList<Any?>(expectedSize)

    fun add(item: Any?) {
        items.add(item)
    }

    fun build(): FixedList<String> = ArrayFixedList(items.toTypedArray())
}

object ArrayFixedMap {
    /** Builds a fixed map from keys and values given in turn: [key0, value0, key1, value1, ...]. */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun <K, V> create(size: Int, keysAndValues: Array<Any?>, builder: Any?): Map<K, V> {
        val map = LinkedHashMap<K, V>(size)
        for (i in 0 until size) map[keysAndValues[2 * i] as K] = keysAndValues[2 * i + 1] as V
        return java.util.Collections.unmodifiableMap(map)
    }
}
