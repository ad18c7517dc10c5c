/*
 * LiveChatBridge is one adapter class whose behaviour depends entirely on the object held in
 * delegate. Each constructor picks or builds that object: a provider chain, sign-in storage, a
 * container or state cell, preferences, or a dialog URI. Each interface or helper method casts
 * delegate to the one type it needs and forwards the call, so an instance only works for the
 * methods matching how it was built. Calling any other method fails with a cast exception. The
 * companion adds a network-transport classifier and a lazily created, class-locked singleton.
 */
package app.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.core.Logger
import androidx.camera.core.impl.utils.futures.FutureCallback
import androidx.fragment.app.FragmentActivity
import app.binding.ActivityBinding
import app.camera.DeviceQuirkRegistry
import channel.ResultSink
import app.chatevents.ChatEventsListener
import app.chatmodel.ChatMessage
import app.chatplugin.LiveChatPlugin
import app.collection.CompactMap
import app.compat.CompatDelegate
import app.datastore.DataState
import app.datastore.FailureHandler
import app.datastore.FinalState
import app.datastore.ReadFailedState
import app.datastore.StoreFailure
import app.datastore.StoreState
import app.datastore.UninitializedState
import app.encoding.JsonEncoderConfig
import app.encoding.JsonEncoderContext
import app.errors.UnexpectedStateException
import app.flow.StateCell
import app.flow.StateCells
import app.host.ActivityHost
import app.host.HostListener
import app.inject.ProviderSource
import app.inject.ValueFactory
import app.localization.LocaleResources
import menu.MenuModel
import menu.PagerHolder
import app.runtime.PointerIconHolder
import app.sdk.SdkContext
import app.social.DialogUris
import app.social.GameDialogAction
import app.tagged.TaggedAdapter
import app.task.Awaitable
import app.transport.PriorityMappingFactory
import app.transport.SchedulingConfigFactory
import app.video.EncoderSession
import app.work.PendingResult
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.json.JSONException
import java.io.IOException
import java.io.StringWriter
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class LiveChatBridge :
    com.dexterous.flutterlocalnotifications.g_2,
    ActivityHost,
    ChatEventsListener,
    FailureHandler,
    io.flutter.plugin.editing.a_2,
    PagerHolder,
    FutureCallback<Any?>,
    Awaitable
{

    // The only instance state, public and mutable; every method except onError and connectionTypes
    // reads it through a cast, so replacing it changes which methods can be called.
    @JvmField
    var delegate: Any? = null

    public constructor(delegate: Any?) {
        this.delegate = delegate
    }

    // Leaves delegate null, so every delegate-casting method on this instance throws until
    // delegate is assigned.
    public constructor() {
    }

    // Type 3 builds a provider chain; every other value, including the 0 used by getInstance,
    // takes the sign-in storage branch.
    public constructor(context: Context, type: Int) {
        when (type) {
            3 -> {
                val backendFactory = ValueFactory(context)
                val priorityMapping = PriorityMappingFactory.INSTANCE
                val priorities = ProviderSource.memoize(priorityMapping)
                val schedulingConfig = SchedulingConfigFactory(backendFactory)
                // PointerIconHolder receives the backend factory, the memoized priority mapping
                // and the scheduling config; the result is memoized, tagged with 1 through
                // TaggedAdapter, memoized again and stored.
                val serviceCtx = PointerIconHolder(backendFactory, priorities, schedulingConfig)
                val serviceRef = ProviderSource.memoize(serviceCtx)
                val schedulerRef = ProviderSource.memoize(TaggedAdapter(serviceRef, 1))
                delegate = schedulerRef
            }
            else -> {
                val prefs = SignInStorage.getInstance(context)
                delegate = prefs
                // The saved account must be loaded before the default account key is read below.
                prefs.loadSavedAccount()
                val signInAcc = prefs.read("defaultGoogleSignInAccount")
                // TextUtils.isEmpty is true for both null and the empty string, so either skips
                // the options lookup.
                if (!TextUtils.isEmpty(signInAcc)) {
                    // Options are stored under a key scoped to the account value just read, so
                    // each account has its own entry.
                    val options = prefs.read(
                        SignInStorage.scopedKey(
                            "googleSignInOptions",
                            signInAcc
                        )
                    )
                    if (options != null) {
                        // The parsed options are discarded; unreadable stored options are ignored.
                        try {
                            GoogleSignInOptions.d(options)
                        } catch (e: JSONException) {
                        }
                    }
                }
            }
        }
    }

    // Each type code yields a fresh container or a shared object; any unlisted code falls back to
    // a ConcurrentHashMap with initial capacity 16.
    public constructor(type: Int) {
        when (type) {
            7 -> {
                delegate = DeviceQuirkRegistry.quirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java)
            }
            8 -> {
                delegate = CopyOnWriteArrayList<String>()
            }
            13 -> {
                delegate = CompactMap(10)
            }
            15 -> {
                // Starts the cell in UninitializedState, which tryUpdate treats as replaceable by
                // any new state.
                delegate = StateCells.create(UninitializedState.INSTANCE)
            }
            28 -> {
                // Reads private-mode preferences from the SDK's application context, not from a
                // caller-supplied one.
                delegate = SdkContext.applicationContext().getSharedPreferences(
                    "com.facebook.AccessTokenManager.SharedPreferences",
                    Context.MODE_PRIVATE
                )
            }
            else -> {
                delegate = ConcurrentHashMap<String, Any>(16)
            }
        }
    }

    public constructor(action: String, parameters: Bundle?) {
        // A null bundle becomes an empty one, so both URI builders always receive parameters.
        val params = parameters ?: Bundle()

        // Collects each GameDialogAction's string value; contains on this list compares whole
        // strings exactly.
        val actions = GameDialogAction
            .values()
            .map { it.value }
            .toList()

        // Example: an action not in that list, with apiVersion "v1", gives path "v1/dialog/" plus
        // the action, under dialogAuthority(); a listed action instead gives the action plus
        // "/dialog/" under the fixed host.
        val uri = if (actions.contains(action)) {
            DialogUris.buildUri(
                String.format("%s", "fb.gg"),
                action + "/dialog/",
                params
            )
        } else {
            DialogUris.buildUri(
                DialogUris.dialogAuthority(),
                SdkContext.apiVersion() + '/' + "dialog/" + action,
                params
            )
        }

        delegate = uri
    }

    override fun addListener(listener: HostListener) {
        val binding: ActivityBinding = delegate as ActivityBinding
        binding.addListener(listener)
    }

    override fun await() {
        // Waits for completion, then rethrows any recorded failure.
        val pending: PendingResult = delegate as PendingResult
        pending.signal.await()
        pending.error?.let { throw it }
    }

    // allClosing is ignored; only the given menu is closed.
    override fun dispatchMenu(menu: MenuModel, allClosing: Boolean) {
        val compat: CompatDelegate = delegate as CompatDelegate
        compat.closeActionMenu(menu)
    }

    // With no emitter nothing is sent; a null message is emitted as null because toEventData is
    // skipped.
    override fun onNewMessage(message: ChatMessage?) {
        val channel = (delegate as LiveChatPlugin).eventEmitter
        channel?.emit(message?.toEventData())
    }

    // Reports a busy permission request as an error with a fixed code and message and no details.
    override fun reportPermissionBusy() {
        val pending = delegate as ResultSink
        pending.error(
            "permissionRequestInProgress",
            "Another permission request is already in progress",
            null
        )
    }

    override fun handle(failure: StoreFailure): Any? {
        // Unchecked cast; the function's result is returned and anything it throws propagates.
        val handler = delegate as Function1<StoreFailure, Any?>
        return handler.invoke(failure)
    }

    override fun getActivity(): Activity? {
        val binding: ActivityBinding = delegate as ActivityBinding
        // A null activity is returned as null, but a non-null activity that is not a
        // FragmentActivity throws on this cast.
        val activity: FragmentActivity? = binding.activity as FragmentActivity?
        return activity
    }

    // Emits the plain strings "chatOpen" or "chatClose"; nothing is emitted when the plugin has no
    // emitter.
    override fun onVisibilityChanged(isOpen: Boolean) {
        val plugin: LiveChatPlugin = delegate as LiveChatPlugin
        if (isOpen) {
            plugin.eventEmitter?.emit("chatOpen")
        } else {
            plugin.eventEmitter?.emit("chatClose")
        }
    }

    override fun onWindowReady() {
        val plugin: LiveChatPlugin = delegate as LiveChatPlugin
        // Does nothing when the plugin has no chat window.
        plugin.chatWindow?.g()
    }

    // Ignores delegate, prints the message to standard output and reports it as handled.
    override fun onError(message: String?): Boolean {
        val prompt: String = "LiveChatPlugin: error ->> " + message;
        println(prompt);
        return true;
    }

    // Returns true whether or not the window has a callback.
    override fun onMenuItemSelected(menu: MenuModel): Boolean {
        val compat: CompatDelegate = delegate as CompatDelegate
        val callback: Window.Callback? = compat.window.callback
        // 108 is the support action bar feature id.
        callback?.onMenuOpened(108, menu)
        return true
    }

    override fun onResult(value: Boolean) {
        val sink: ResultSink = delegate as ResultSink
        sink.success(value)
    }

    override fun onStartActivity(intent: Intent?) {
        val plugin: LiveChatPlugin = delegate as LiveChatPlugin
        // The result comes back to that activity's onActivityResult with request code 21354; with
        // no activity the intent is not started.
        plugin.activity?.startActivityForResult(intent, 21354)
    }

    // Builds an encoder over a StringWriter from the config's encoders and null-handling flag,
    // then returns the text written; after an IOException, whatever reached the writer is
    // returned.
    fun encode(value: Any?): String {
        val w = StringWriter()
        try {
            val config: JsonEncoderConfig = delegate as JsonEncoderConfig
            val encoder = JsonEncoderContext(
                w,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNullValues
            )
            encoder.add(value)
            // close completes the encoding and flush pushes any buffered output into w before
            // toString reads it.
            encoder.close()
            encoder.jsonWriter.flush()
        } catch (e: IOException) {
            // This should never happen with a StringWriter
        }
        return w.toString()
    }

    // Logs the failure, then terminates the session held in delegate.
    override fun onFailure(t: Throwable) {
        Logger.w("VideoEncoderSession", "VideoEncoder configuration failed.", t)
        val session: EncoderSession = delegate as EncoderSession
        session.terminate()
    }

    override fun onSuccess(result: Any?) {
        // Nothing to do on success.
    }

    fun currentState(): StoreState {
        val cell = delegate as StateCell<StoreState>
        // Reads the cell's value without changing it.
        return cell.value
    }

    // Looks up a string resource by name, optionally in another locale; for example, a non-null
    // localeCode builds a context configured for that locale, so the same key resolves to that
    // locale's translation.
    fun getLocalizedString(key: String?, localeCode: String?): String? {
        val localeResources: LocaleResources = delegate as LocaleResources
        var context: Context = localeResources.context
        if (localeCode != null) {
            val loc: Locale = LocaleResources.parseLocale(localeCode)
            val conf = Configuration(localeResources.context.resources.configuration)
            conf.setLocale(loc)
            context = localeResources.context.createConfigurationContext(conf)
        }

        // The package name comes from the base context, which is the same package the localized
        // context reads from.
        val pkg: String? = localeResources.context.packageName
        val resId: Int = context.resources.getIdentifier(key, "string", pkg)
        // getIdentifier returns 0 for an unknown name, so a missing key yields null instead of a
        // resource exception.
        if (resId == 0) return null
        return context.resources.getString(resId)
    }

    fun tryUpdate(newState: StoreState) {
        val cell = delegate as StateCell<StoreState>
        var current: StoreState
        var updated: StoreState
        // Example: current DataState version 3 and newState version 5 is swapped in; with newState
        // version 3, continue jumps to the while test with updated equal to current. The
        // compareAndSet then succeeds and the loop exits with the cell unchanged. If another
        // thread changed the cell in between, compareAndSet fails and the loop rereads.
        do {
            current = cell.value
            updated = current
            // Failed or uninitialized states are replaced; data only by a newer version; final states stay.
            if (updated !is ReadFailedState && updated != UninitializedState.INSTANCE) {
                if (updated !is DataState) {
                    if (updated !is FinalState) {
                        // Any state outside the four handled kinds throws, ending the update.
                        throw UnexpectedStateException(0)
                    }
                    continue
                }
                if (newState.version <= updated.version) {
                    continue
                }
            }
            updated = newState
        } while (!cell.compareAndSet(current, updated))
    }

    @Synchronized
    fun clearStorage() {
        val prefs: SignInStorage = delegate as SignInStorage
        prefs.lock.lock()
        try {
            prefs.preferences.edit().clear().apply()
        } finally {
            prefs.lock.unlock()
        }
    }

    companion object {

        @JvmField
        var instance: LiveChatBridge? = null

        @JvmStatic
        fun connectionTypes(networkCapabilities: NetworkCapabilities?): ArrayList<String> {
            val transports = ArrayList<String>()

            // A null object, or one lacking internet capability, gives ["none"] regardless of its
            // transports.
            if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                transports.add("none")
                return transports
            }

            // Wi-Fi Aware is reported as "wifi" too, so one entry covers both.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) {
                transports.add("wifi")
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                transports.add("ethernet")
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                transports.add("vpn")
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                transports.add("mobile")
            }

            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                transports.add("bluetooth")
            }

            // Internet capability with none of the listed transports is reported as "other".
            if (transports.isEmpty() &&
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            ) {
                transports.add("other")
            }

            if (transports.isEmpty()) {
                transports.add("none")
            }

            return transports
        }

        @JvmStatic
        fun getInstance(application: Context): LiveChatBridge {
            // The singleton keeps the application context, not the passed context, for its whole
            // lifetime.
            val appContext = application.applicationContext
            return synchronized(LiveChatBridge::class.java) {
                // Type 0 takes the sign-in storage branch, so the singleton's delegate is a
                // SignInStorage, as clearStorage expects.
                instance ?: LiveChatBridge(appContext, 0).also { instance = it }
            }
        }
    }

}
