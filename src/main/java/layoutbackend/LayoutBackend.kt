package layoutbackend

import android.app.Activity
import consumers.ValueConsumer
import java.util.concurrent.Executor

/** The device's window-layout service, handed in by the host. */
interface LayoutBackend {
    /** Delivers [activity]'s window-layout values to [consumer] on [executor]. */
    fun register(activity: Activity, executor: Executor, consumer: ValueConsumer)

    fun unregister(consumer: ValueConsumer)
}
