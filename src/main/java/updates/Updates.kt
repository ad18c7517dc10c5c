package updates

import kotlinx.coroutines.flow.StateFlow

enum class UpdateReason { GENERAL }

class UpdateInfo(val details: StateFlow<Any?>)

/** Keeps the newest update info and hands each update's details, with its reason, to [onUpdate]. */
class UpdateController(private val onUpdate: (Any?, UpdateReason) -> Unit) {
    var latestInfo: UpdateInfo? = null

    companion object {
        fun handle(controller: UpdateController, value: Any?, reason: UpdateReason) = controller.onUpdate(value, reason)
    }
}
