package app.collection

import android.util.ArrayMap

/** A small map kept in arrays, with an initial capacity. */
class CompactMap(capacity: Int) : MutableMap<Any?, Any?> by ArrayMap(capacity)
