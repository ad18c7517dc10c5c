/*
 * Tests DispatchAdapter, whose constructors each bind a target of a different kind (often with an
 * int kind) and expose the callback methods for that target. The host helper turns any interface
 * into a dynamic proxy that records each call's method name and arguments into seen. The call
 * helper clears seen, sends one method-channel call with a recorded result, and returns seen. The
 * list therefore shows exactly the result methods invoked, followed by their arguments. Each test
 * covers one binding: analytics, breadcrumbs, a one-way binder call, latches and RTSP headers,
 * network responses, camera open failure, the fingerprint dialog, text-input channels, platform
 * views, accessibility, menus and providers.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.content.Context;
import android.os.*;
import android.view.View;
import android.widget.*;
import camera.*;
import crashlog.*;
import http.*;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.*;
import kotlin.coroutines.*;
import menu.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import platform.*;
import remote.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object> seen = new ArrayList<>();

    /**
     * Proxied methods that return long give the fixed answer. All others return null.
     */
    private <T> T host(Class<T> type, long answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            seen.add(m.getName());
            if (a != null) seen.addAll(Arrays.asList(a));
            return m.getReturnType() == long.class ? answer : null;
        }));
    }

    /**
     * The returned list is seen itself, so a later call overwrites it. Read what you need before
     * the next call.
     */
    private List<Object> call(DispatchAdapter adapter, String method, Object args) {
        seen.clear();
        adapter.onMethodCall(new channel.MethodCall(method, args), host(ChannelResult.class, 0));
        return seen;
    }

    private static Bundle qty(double value) {
        Bundle params = new Bundle();
        params.putDouble("qty", value);
        return params;
    }

    @Test
    public void analyticsEvents() {
        var service = new AnalyticsService(new Handler(Looper.getMainLooper()));
        // Kind 0 sends analytics events through the service.
        var adapter = new DispatchAdapter(service, 0);
        adapter.logEvent("1:123", "buy", qty(2));
        // An empty app id and a forwarded event with the flag off log nothing. Only the "1:123"
        // event is logged, and only after the main looper runs.
        adapter.logEvent("", "buy", qty(2));
        adapter.forwardEvent("off", qty(2));
        assertEquals(0, ShadowLog.getLogsForTag("AnalyticsService").size());
        shadowOf(Looper.getMainLooper()).idle();
        // The posted log line ends with the app id.
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsService").size());
        assertTrue(ShadowLog.getLogsForTag("AnalyticsService").get(0).msg.endsWith("app 1:123"));
        // The flag lives in a global registry, so it is reset right away to keep other tests
        // unaffected.
        flags.FlagRegistry.INSTANCE.eventsEnabled = true;
        adapter.forwardEvent("on", qty(2));
        flags.FlagRegistry.INSTANCE.eventsEnabled = false;
        // The count reaches two without idling the looper again.
        assertEquals(2, ShadowLog.getLogsForTag("AnalyticsService").size());
    }

    @Test
    public void breadcrumbs() throws Exception {
        var log = new CrashLog(System.currentTimeMillis(), Executors.newSingleThreadExecutor());
        var adapter = new DispatchAdapter(null, 0);
        // An event sent before any receiver is set is not kept.
        adapter.onEvent("buy", qty(2.5));
        adapter.setReceiver(new BreadcrumbReceiver(log));
        adapter.onEvent("buy", qty(2.5));
        // The NaN-valued event leaves no line, so only one breadcrumb is written.
        adapter.onEvent("bad", qty(Double.NaN));
        // An empty task on the single worker thread finishes only after every earlier write.
        log.worker.executor.submit(() -> {}).get();
        assertEquals(1, log.lines.size());
        // Each line ends with the event written as JSON under the " $A$:" marker.
        assertTrue(log.lines.get(0).endsWith(" $A$:{\"name\":\"buy\",\"parameters\":{\"qty\":2.5}}"));
    }

    @Test
    public void remoteOneWayCall() throws Exception {
        // The fake peer checks the interface token and reads the callback binder. It records the
        // code, the flags, the int, the string and the next binder, then replies to the callback
        // with status 0 and "done".
        Binder peer = new Binder() {
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("remote.RemoteService");
                var callback = data.readStrongBinder();
                seen.addAll(Arrays.asList(code, flags, data.readInt(), data.readString(), data.readStrongBinder()));
                Parcel answer = Parcel.obtain();
                answer.writeInt(0);
                answer.writeValue("done");
                return callback.transact(IBinder.FIRST_CALL_TRANSACTION, answer, null, 0);
            }
        };
        var result = new tasks.TaskSource();
        new DispatchAdapter(new RemoteApi(), new RemoteRequest("q")).accept(new RemoteClient(new RemoteService(peer)), result);
        // The call goes out as transaction code 2 with the one-way flag, carrying 1, "q" and no
        // binder.
        assertEquals(Arrays.asList(2, IBinder.FLAG_ONEWAY, 1, "q", null), seen);
        // The reply sent back through the callback completes the task with "done".
        assertEquals("done", result.get(1, TimeUnit.SECONDS));
    }

    @Test
    public void latchAndRtspHeaders() {
        // Kind 12 wraps a CountDownLatch. Success, failure and cancellation each count it down to
        // zero.
        var latches = List.of(new DispatchAdapter(12), new DispatchAdapter(12), new DispatchAdapter(12));
        latches.get(0).onSuccess(null);
        latches.get(1).onFailure(new Exception());
        latches.get(2).onCanceled();
        latches.forEach(latch -> assertEquals(0, ((CountDownLatch) latch.target).getCount()));
        var builder = new DispatchAdapter("UA/1", "abc", 7);
        // "Host: a:b" is split at its first colon, "junk" has no colon and is skipped, and "cseq"
        // becomes CSeq, so 8 is appended after the built-in 7.
        builder.parseHeaders(List.of("Host: a:b", "junk", "cseq: 8"));
        var headers = new rtsp.RtspHeaders(builder).getHeaderMap().getMap();
        assertEquals("{User-Agent=[UA/1], CSeq=[7, 8], Session=[abc], Host=[a:b]}", headers.toString());
        // With a null session id, no Session header is added.
        assertNull(new rtsp.RtspHeaders(new DispatchAdapter("UA/1", null, 1)).get("Session"));
    }

    @Test
    public void responses() throws Exception {
        var request = new request.NetworkRequest(seen::add);
        var response = new response.NetworkResponse();
        // Delivery marks the request and adds the "post-response" marker at once. The response and
        // the runnable run only on the main looper.
        new DispatchAdapter(new Handler(Looper.getMainLooper())).deliverResponse(request, response, () -> seen.add("done"));
        assertTrue(request.responseDelivered);
        assertEquals(List.of("post-response"), request.markers);
        assertEquals(List.of(), seen);
        shadowOf(Looper.getMainLooper()).idle();
        // The response reaches the request's listener before the completion runnable.
        assertEquals(List.of(response, "done"), seen);

        var ok = new Response();
        // With a direct executor, the queued call has already finished by the time get() returns
        // the same Response.
        assertSame(ok, ((CallFuture) new DispatchAdapter(String.class, 0).adapt(new QueuedCall(Runnable::run, () -> ok))).get());

        var resume = new DispatchAdapter(new coroutine.PendingContinuation(new Continuation<Object>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { seen.add(result); }
        }), 0);
        // A response resumes the continuation with the response itself. A failure resumes it with
        // a failed result that rethrows the exception. They land at entries 2 and 3 because seen
        // still holds two values from above.
        resume.onResponse(null, ok);
        resume.onFailure(null, new IllegalStateException());
        assertSame(ok, seen.get(2));
        assertThrows(IllegalStateException.class, () -> kotlin.ResultKt.throwOnFailure(seen.get(3)));
    }

    @Test
    public void captureOpenFailure() {
        // An opening session that fails is released; a cancelled open, or a failure in another state, keeps it.
        Object[][] cases = {
            {CaptureSession.State.OPENING, new RuntimeException(), CaptureSession.State.RELEASED},
            {CaptureSession.State.OPENING, new CancellationException(), CaptureSession.State.OPENING},
            {CaptureSession.State.OPENED, new RuntimeException(), CaptureSession.State.OPENED},
        };
        // In every case the pending open is cancelled. Only the final state depends on the case.
        for (Object[] c : cases) {
            var open = new CompletableFuture<>();
            var session = new CaptureSession(open);
            session.state = (CaptureSession.State) c[0];
            new DispatchAdapter(session, 0).onFailure((Throwable) c[1]);
            assertTrue(open.isCancelled());
            assertEquals(c[2], session.state);
        }
    }

    @Test
    public void fingerprintDialog() {
        var dialog = new biometric.FingerprintDialogFragment(ctx);
        dialog.fingerprintIcon = new ImageView(ctx);
        dialog.helpMessage = new TextView(ctx);
        dialog.errorTextColor = 1;
        var observer = new DispatchAdapter(dialog, 0);
        // After states 1 and then 2, the icon shows the error drawable and the help text uses the
        // error color.
        observer.onChanged(1);
        observer.onChanged(2);
        assertEquals(app.main.R.drawable.fingerprint_dialog_error, shadowOf(dialog.fingerprintIcon.getDrawable()).getCreatedFromResId());
        assertEquals(1, dialog.helpMessage.getCurrentTextColor());
        // After two seconds of main-looper time, the view model's last state reads 1.
        shadowOf(Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        assertEquals(1, dialog.viewModel.lastFingerprintState);
    }

    @Test
    public void spellCheckCursorAndScribe() {
        var spell = new SpellCheckChannel();
        // The handler gets the locale, the text and the result, and answers with their
        // concatenation.
        spell.handler = (io.flutter.plugin.editing.h_2) (locale, text, result) -> result.success(locale + text);
        var args = new ArrayList<>(List.of("en-US", "helo"));
        // The argument list is split into locale and text. The result records "success" followed
        // by the value.
        assertEquals(List.of("success", "en-UShelo"), call(new DispatchAdapter(spell, 0), "SpellCheck.initiateSpellCheck", args));

        var view = new pointer.PointerView(ctx);
        var cursor = new DispatchAdapter(new ServiceHolder(new app.tagged.TaggedAdapter(new shared.PointerIconHolder(view), 0), 24), 24);
        var click = new HashMap<>(Map.of("kind", "click"));
        // A name that shares the hash but differs gets no result call at all, not even
        // notImplemented.
        assertEquals(List.of(), call(cursor, "bDtivateSystemCursor", click)); // same hashCode
        assertEquals(List.of("success", true), call(cursor, "activateSystemCursor", click));

        // Kind 26 binds a proxied target.
        var scribe = new DispatchAdapter(new ServiceHolder(host(io.flutter.plugin.editing.g_2.class, 0), 26), 26);
        org.robolectric.util.ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        try {
            // On SDK 33 the call answers with an error. Entry 2 is its message, after "error" and
            // the code.
            assertEquals("Requires API level 34 or higher.", call(scribe, "Scribe.isStylusHandwritingAvailable", null).get(2));
        } finally {
            // Restore the static SDK level even when the assertion fails, since it is shared
            // across tests.
            org.robolectric.util.ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void platformViews() {
        var views = new SessionHandle(null, null);
        var adapter = new DispatchAdapter(views, 25);
        var create = new HashMap<Object, Object>(Map.of("id", 1, "viewType", "v", "width", 9.0, "height", 5.0, "direction", 0));
        // With no handler set, create sends no reply.
        assertEquals(List.of(), call(adapter, "create", create));
        views.handler = host(PlatformViewHandler.class, 7L);
        // Entry 1 is the CreationRequest passed to the handler, and it carries the width 9.0.
        assertEquals(9.0, ((CreationRequest) call(adapter, "create", create).get(1)).width, 0);
        // The handler's answer, 7, comes back as the success value after "success".
        assertEquals(7L, seen.get(3));
        assertEquals(List.of("notImplemented"), call(adapter, "other", null));
        // Resize passes a callback to the handler at entry 2. Calling that callback answers with
        // the new width and height.
        var resized = call(adapter, "resize", Map.of("id", 1, "width", 2.0, "height", 3.0));
        ((resize.ResizeCallback) resized.get(2)).resized(2.0, 3.0);
        assertEquals(List.of("success", Map.of("width", 2.0, "height", 3.0)), resized.subList(3, 5));
        views.handler = host(PlatformViewHandler.class, -2L);
        // A handler answer of -2 makes create fail with AssertionError.
        assertThrows(AssertionError.class, () -> call(adapter, "create", create));
        create.put("hybridFallback", true);
        // With hybridFallback set, create no longer fails, and entry 3 is null.
        assertNull(call(adapter, "create", create).get(3));
    }

    @Test
    public void accessibilityMessages() {
        var holder = new bridge.ChannelHolder(null, null, null, 0);
        var adapter = new DispatchAdapter(holder, 0);
        var reply = new SessionHandle(null, host(ChannelResult.class, 0));
        var events = new ArrayList<>();
        holder.accessibilityBridge = new io.flutter.view.a_2(new io.flutter.view.g_2(new View(ctx) {
            public void announceForAccessibility(CharSequence text) { events.add(text); }
        }) {
            public void h(int nodeId, int eventType) { events.addAll(List.of(nodeId, eventType)); }
        });
        // An announce message hands its text to the view to be announced.
        adapter.onMessage(new HashMap<>(Map.of("type", "announce", "data", new HashMap<>(Map.of("message", "Hi")))), reply);
        for (var type : List.of("tap", "focus", "longPress")) {
            adapter.onMessage(new HashMap<>(Map.of("type", type, "nodeId", 5)), reply);
        }
        // A tap without a nodeId sends no event, yet every one of the five messages gets a success
        // reply.
        adapter.onMessage(new HashMap<>(Map.of("type", "tap")), reply);
        // Tap, focus and longPress on node 5 send the event numbers 1, 8 and 2.
        assertEquals(List.of("Hi", 5, 1, 5, 8, 5, 2), events);
        assertEquals(5, Collections.frequency(seen, "success"));
    }

    @Test
    public void menuCallbacks() {
        var root = new MenuModel(ctx);
        root.addMenuPresenter(host(com.android.internal.view.menu.MenuPresenter.class, 0));
        // The sub menu sits two levels below the root.
        var sub = new MenuItemHolder(ctx, new MenuItemHolder(ctx, root, "a"), "b");
        var presenter = new menuview.ToolbarMenuPresenter();
        presenter.menu = root;
        presenter.callback = new PagerHolder() {
            public void dispatchMenu(MenuModel menu, boolean allMenusAreClosing) { seen.add(menu); }
            public boolean onMenuItemSelected(MenuModel subMenu) { return true; }
        };
        var adapter = new DispatchAdapter(presenter, 0);
        seen.clear();
        // The root's presenter gets onCloseMenu with the root and false. The callback then gets
        // the sub menu as it was passed.
        adapter.dispatchMenu(sub, false);
        assertEquals(List.of("onCloseMenu", root, false, sub), seen);
        assertTrue(adapter.onMenuItemSelected(sub));
        // The callback's answer is returned for a sub menu. The root itself gives false.
        assertFalse(adapter.onMenuItemSelected(root));
    }

    @Test
    public void providers() {
        // Kind 7 provides the audio settings as the list 5, 44100, 1 and 2.
        assertEquals(List.of(5, 44100, 1, 2), new DispatchAdapter(new audio.AudioSettings(), 7).get());

        var chain = (di.ProviderRef) new DispatchAdapter(new modules.AppModule("base", "svc")).target;
        var config = (service.ConfigService) chain.get();
        // The provider returns the same ConfigService each time. Its client carries the module's
        // "svc" name.
        assertSame(config, chain.get());
        assertEquals("svc", ((clients.BaseClient) config.source.client).getService());
    }
}
