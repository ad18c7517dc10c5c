/*
 * Adapts several targets to one FlowCollector, with kind choosing what each emitted value does:
 * request a store reload, pass the value to a consumer, forward it to a channel, or update a
 * controller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.datastore

import consumers.ValueConsumer
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.NULL
import updates.UpdateController
import updates.UpdateInfo
import updates.UpdateReason

class FlowCollectorAdapter(
    val target: Any?,
    val kind: Int,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val store = target as DataStoreImpl
                // For kind 0 the emitted value is ignored, and a reload is requested only while
                // the cached state is not Final.
                if (store.cache.currentState() !is Final) {
                    DataStoreImpl.reload(store, true)
                }
            }
            1 -> (target as ValueConsumer).accept(value)
            // A null value is replaced by the channel's null marker.
            2 -> (target as ProducerScope<Any?>).send(value ?: NULL)
            else -> {
                val info = value as UpdateInfo
                val controller = target as UpdateController
                // The info is stored on the controller before handle runs, so the field already
                // holds it during that call.
                controller.latestInfo = info
                UpdateController.handle(controller, info.details.value, UpdateReason.GENERAL)
            }
        }
    }
}
