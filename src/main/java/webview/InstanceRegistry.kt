package webview

import java.util.IdentityHashMap

/** Native instances known to the Dart side, each under its identifier. */
class InstanceRegistry {
    private val ids = IdentityHashMap<Any, Long>()

    fun add(instance: Any): Long = synchronized(ids) { ids.getOrPut(instance) { ids.size.toLong() } }

    fun contains(instance: Any?): Boolean = identifierOf(instance) != null

    fun identifierOf(instance: Any?): Long? = synchronized(ids) { ids[instance] }
}
