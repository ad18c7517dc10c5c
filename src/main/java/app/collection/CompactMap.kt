package app.collection

import android.util.ArrayMap

/** A small map kept in arrays, with an initial capacity. */
typealias CompactMap = ArrayMap<Any?, Any?>
