package app.livechat

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/** The process-wide store of sign-in data: the default account's name, and each account's record and options. */
class SignInStorage private constructor(context: Context) {
    @JvmField
    val lock: Lock = ReentrantLock()

    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)

    /** The stored record of the default account, or null when none is saved. */
    fun loadSavedAccount(): String? {
        val name = read("defaultGoogleSignInAccount")
        return if (TextUtils.isEmpty(name)) null else read(scopedKey("googleSignInAccount", name))
    }

    fun read(key: String): String? {
        lock.lock()
        try {
            return preferences.getString(key, null)
        } finally {
            lock.unlock()
        }
    }

    companion object {
        private var instance: SignInStorage? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SignInStorage =
            instance ?: SignInStorage(context.applicationContext).also { instance = it }

        @JvmStatic
        fun scopedKey(prefix: String, suffix: String?): String = "$prefix:$suffix"
    }
}
