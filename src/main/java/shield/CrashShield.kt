package shield

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/** Once work of a class failed, the class is listed and its later work is skipped. */
object CrashShield {
    val crashingClasses: MutableSet<Class<*>> = ConcurrentHashMap.newKeySet()

    fun handleThrowable(t: Throwable, cls: Class<*>) {
        crashingClasses.add(cls)
        Log.w("CrashShield", "Disabled ${cls.name} after a failure", t)
    }
}
