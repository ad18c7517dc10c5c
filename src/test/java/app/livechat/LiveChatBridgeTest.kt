/*
 * Tests LiveChatBridge under Robolectric, where the constructor overload or integer tag decides
 * which delegate the bridge wraps and which role it plays. Each test builds one such bridge,
 * drives it through its public calls, and checks the delegate's visible effects: preferences,
 * emitted events, started activities, encoded text or container types. The tests share only the
 * application context, but the sign-in storage is a process-wide singleton, so the first test
 * resets the bridge's static instance before relying on getInstance.
 */
package app.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.Builder
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.FragmentActivity
import app.binding.ActivityBinding
import app.chatmodel.ChatMessage
import app.chatplugin.LiveChatPlugin
import app.collection.CompactMap
import app.compat.CompatDelegate
import app.datastore.DataState
import app.datastore.FinalState
import app.datastore.ReadFailedState
import app.datastore.StoreFailure
import app.datastore.UninitializedState
import app.encoding.JsonEncoderConfig
import app.host.HostListener
import app.localization.LocaleResources
import app.runtime.PointerIconHolder
import app.video.EncoderSession
import app.work.PendingResult
import channel.ResultSink
import menu.MenuModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.SdkConfig
import sources.SourceAdapter
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LiveChatBridgeTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun signInStorageSingletonLoadsAndClears() {
        // Writes go to the storage singleton's own preferences, and commit() makes them visible
        // before any bridge is built from that storage.
        val prefs = SignInStorage.getInstance(context).preferences
        // Bad options JSON under the saved account is ignored.
        prefs.edit().putString("defaultGoogleSignInAccount", "acc1")
            .putString("googleSignInOptions:acc1", "{bad").commit()
        // Clearing the static field makes getInstance build a new bridge over the preferences
        // written above, and the next assertion checks that later calls reuse it.
        LiveChatBridge.instance = null
        val bridge = LiveChatBridge.getInstance(context)
        assertSame(bridge, LiveChatBridge.getInstance(context))
        assertSame(SignInStorage.getInstance(context), bridge.delegate)
        // clearStorage empties every key, including the malformed options entry that construction
        // had to tolerate.
        bridge.clearStorage()
        assertTrue(prefs.all.isEmpty())
        // An empty account name loads no account.
        prefs.edit().putString("defaultGoogleSignInAccount", "").putString("googleSignInAccount:", "record").commit()
        // Tag 0 builds a bridge over the same storage singleton, after which loadSavedAccount must
        // return null for the empty-named record.
        LiveChatBridge(context, 0)
        assertNull(SignInStorage.getInstance(context).loadSavedAccount())
    }

    @Test
    fun stateCacheKeepsNewerDataAndFinal() {
        // Tag 15 gives a version-ordered state cache that starts uninitialized.
        val cache = LiveChatBridge(15)
        assertSame(UninitializedState.INSTANCE, cache.currentState())
        // Trace: ReadFailed v1 replaces Uninitialized, a v3 replaces it, b v3 is dropped because
        // its version is not newer, c v4 wins, d v2 is dropped, the final state is kept, and after
        // it even e at v99 is refused.
        val steps = listOf(
            ReadFailedState(IOException(), 1) to true, DataState("a", 3) to true, DataState("b", 3) to false,
            DataState("c", 4) to true, DataState("d", 2) to false, FinalState(IOException()) to true,
            DataState("e", 99) to false
        )
        for ((state, kept) in steps) {
            val before = cache.currentState()
            cache.tryUpdate(state)
            assertSame(if (kept) state else before, cache.currentState())
        }
    }

    @Test
    fun chatEventsReachEmitterWindowAndActivity() {
        val events = ArrayList<Any?>()
        var ready = 0
        val plugin = LiveChatPlugin()
        val bridge = LiveChatBridge(plugin)
        // Without emitter, window or activity nothing happens.
        bridge.onVisibilityChanged(true)
        bridge.onWindowReady()
        bridge.onStartActivity(Intent())
        plugin.eventEmitter = LiveChatPlugin.EventEmitter { events.add(it) }
        plugin.chatWindow = LiveChatPlugin.ChatWindow { ready++ }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        plugin.activity = activity
        // Each message becomes a map of author, text and createdAt, and a null message reaches the
        // emitter as null.
        bridge.onNewMessage(ChatMessage("ann", "hi", 5L))
        bridge.onNewMessage(null)
        // true and false emit chatOpen and chatClose; the ready counter ends at 1 because the call
        // made before chatWindow was set had no effect.
        bridge.onVisibilityChanged(true)
        bridge.onVisibilityChanged(false)
        bridge.onWindowReady()
        bridge.onStartActivity(Intent("chat"))
        assertEquals(listOf(mapOf("author" to "ann", "text" to "hi", "createdAt" to 5L), null, "chatOpen", "chatClose"), events)
        assertEquals(1, ready)
        // The intent is started for a result on the plugin's activity with request code 21354.
        assertEquals(21354, shadowOf(activity).nextStartedActivityForResult.requestCode)
        // With no plugin at all, onError still reports the error as handled.
        assertTrue(LiveChatBridge(null).onError("x"))
    }

    @Test
    fun dialogUris() {
        // The tournament dialog turns bundle entries into the query, while another name with null
        // parameters gets a versioned path and no query.
        val game = LiveChatBridge("tournament", Bundle().apply { putString("id", "7") }).delegate.toString()
        assertEquals("https://fb.gg/tournament/dialog/?id=7", game)
        val other = LiveChatBridge("share", null).delegate.toString()
        assertEquals("https://m.facebook.com/v16.0/dialog/share", other)
    }

    @Test
    fun connectionTypes() {
        // Real capabilities are built so the helper reads the same capability and transport flags
        // the platform sets.
        fun types(internet: Boolean, vararg transports: Int) = LiveChatBridge.connectionTypes(Builder().apply {
            if (internet) addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            transports.forEach { addTransportType(it) }
        }.build())
        assertEquals(listOf("none"), LiveChatBridge.connectionTypes(null))
        // Without the internet capability the transports are ignored and the result is none.
        assertEquals(listOf("none"), types(false, NetworkCapabilities.TRANSPORT_WIFI))
        // wifi is listed before vpn whatever order the transports were added in; a transport
        // outside the known set maps to other.
        assertEquals(listOf("wifi", "vpn"), types(true, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI))
        assertEquals(listOf("other"), types(true, NetworkCapabilities.TRANSPORT_USB))
    }

    @Test
    fun localizedStrings() {
        val bridge = LiveChatBridge(LocaleResources(context))
        // A locale with no override falls back to the default string, and a missing key gives null
        // rather than throwing.
        assertEquals("App", bridge.getLocalizedString("app_name", null))
        assertEquals("App", bridge.getLocalizedString("app_name", "pt_BR"))
        assertNull(bridge.getLocalizedString("no_such_key", null))
    }

    @Test
    fun encodeJson() {
        // Encoders are matched by exact class: IntRange uses the object encoder, the boxed Char
        // type the value encoder, and anything unmatched the fallback.
        val config = JsonEncoderConfig(
            mapOf(IntRange::class.java to { v: Any, c -> c.add("first", (v as IntRange).first).add("none", null) }),
            mapOf(Char::class.javaObjectType to { v: Any, c -> c.add(v.toString()) }), { _, c -> c.add("other", true) }, true
        )
        // Expected: 1 and null pass through, 'x' is written as a string, the range keeps only
        // first because its null field is left out, and Any() gets the fallback's object.
        assertEquals("""[1,"x",{"first":2},{"other":true},null]""", LiveChatBridge(config).encode(listOf(1, 'x', 2..3, Any(), null)))
    }

    @Test
    fun roleAdapters() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val listeners = ArrayList<HostListener>()
        var current: Activity? = activity
        val host = LiveChatBridge(object : ActivityBinding {
            // A getter, so the host has to read the binding again on each getActivity call instead
            // of caching the first activity.
            override val activity get() = current
            override fun addListener(listener: HostListener) { listeners.add(listener) }
        })
        val listener = object : HostListener {}
        host.addListener(listener)
        assertEquals(listOf(listener), listeners)
        assertSame(activity, host.getActivity())
        current = null
        assertNull(host.getActivity())

        val pending = PendingResult()
        // The error is stored before the latch opens, so await sees it and rethrows it on the
        // calling thread.
        Thread { pending.error = IllegalStateException("job"); pending.signal.countDown() }.start()
        assertEquals("job", runCatching { LiveChatBridge(pending).await() }.exceptionOrNull()?.message)

        val replies = ArrayList<Any?>()
        val sink = LiveChatBridge(object : ResultSink {
            override fun success(result: Any?) { replies.add(result) }
            override fun error(code: String, message: String?, details: Any?) { replies.add(code) }
        })
        // A busy request is reported as an error with code permissionRequestInProgress, and the
        // result as a plain success.
        sink.reportPermissionBusy()
        sink.onResult(true)
        assertEquals(listOf("permissionRequestInProgress", true), replies)

        val failure = StoreFailure("corrupt", null)
        // The failure handler's return value comes back from handle unchanged.
        assertEquals("corrupt", LiveChatBridge({ f: StoreFailure -> f.message }).handle(failure))

        val session = EncoderSession(MediaCodec.createEncoderByType("video/avc"))
        // A failure completes the session's termination future.
        LiveChatBridge(session).onFailure(IOException())
        assertTrue(session.terminated.isDone)
    }

    @Test
    fun menuCallbackReachesWindowCallback() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val menu = MenuModel(activity)
        val bridge = LiveChatBridge(CompatDelegate(activity.window))
        // Dispatching the menu and then selecting it makes the window callback see a panel close
        // followed by a menu open, both for feature 108.
        bridge.dispatchMenu(menu, true)
        assertTrue(bridge.onMenuItemSelected(menu))
        assertEquals(listOf("closed 108", "opened 108"), activity.calls)
    }

    class MenuActivity : Activity() {
        val calls = ArrayList<String>()
        override fun onPanelClosed(featureId: Int, menu: Menu) { calls.add("closed $featureId") }
        /**
         * Returns the result of ArrayList.add, which is always true.
         */
        override fun onMenuOpened(featureId: Int, menu: Menu): Boolean = calls.add("opened $featureId")
    }

    @Test
    fun providerChainAndHolders() {
        // Tag 3 yields a provider whose get() returns the same SourceAdapter on every call.
        val chain = LiveChatBridge(context, 3).delegate as provider.ProviderSource
        val adapter = chain.get() as SourceAdapter
        assertSame(adapter, chain.get())
        assertTrue(adapter.source is PointerIconHolder.Service)
        // Initialized before the remaining tags are built; tags 7, 8, 13, 28 and 99 give null, an
        // empty list, an empty CompactMap, SharedPreferences and an empty ConcurrentHashMap.
        SdkConfig.initialize(context)
        assertNull(LiveChatBridge(7).delegate)
        assertTrue((LiveChatBridge(8).delegate as CopyOnWriteArrayList<*>).isEmpty())
        assertTrue((LiveChatBridge(13).delegate as CompactMap).isEmpty())
        assertTrue(LiveChatBridge(28).delegate is android.content.SharedPreferences)
        assertTrue((LiveChatBridge(99).delegate as ConcurrentHashMap<*, *>).isEmpty())
    }
}
