/*
 * Drives TaggedAdapter, which wraps one target and exposes a different role depending on the
 * target's type or an integer tag. The roles covered are sessions, DASH manifest loading and
 * load-error policy, recording results, menu panels, view and loader helpers, and small data
 * holders. Most tests build a target, wrap it with ta() under tag 0, call role methods, then
 * assert on the target's state or on the shared log. The log is filled by the ResultSink, the DASH
 * dispatcher and callbacks, and the audio listener, so its order follows the order of those calls.
 */
package app.tagged;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.*;
import android.view.Window;
import android.widget.Toolbar;
import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.camera.core.impl.Quirks;
import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.*;
import channel.ResultSink;
import dash.DashMediaSource;
import datasource.*;
import manifest.*;
import mediacommon.ParserException;
import shared.*;
import upstream.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TaggedAdapterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shared record of results, error codes, DASH events, refreshes, applied manifests and audio
     * errors; tests clear it between phases.
     */
    private final List<Object> log = new ArrayList<>();
    private final ResultSink sink = new ResultSink() {
        public void success(Object r) { log.add(r); }
        public void error(String c, String m, Object d) { log.add(c); }
    };
    private final Uri uri = Uri.parse("http://c/a?t=1");
    private final Handler main = new Handler(Looper.getMainLooper());

    private static TaggedAdapter ta(Object t) {
        return new TaggedAdapter(t, 0);
    }

    private SessionManager session(boolean on) {
        // Each manager persists to the preferences file s, which the foreground test reads back.
        var s = new SessionState(1000);
        return new SessionManager(s, new timing.Clock(), new SessionLogger(), new EventLogger(),
                new SessionStorage(ctx.getSharedPreferences("s", 0), s), on);
    }

    @Test
    public void sessionsStartOnCallAndInForeground() {
        var m = session(true);
        m.state.ffr.setValue("ref");
        var a = ta(new SessionHolder(m));
        a.startSession(5123);
        // The first event carries session id 5 for start time 5123, and the second carries the
        // referrer set on the state.
        assertEquals(5, m.events.events.get(0).getLong("_sid"));
        assertEquals("ref", m.events.events.get(1).getString("_ffr"));
        var p = new ActivityManager.RunningAppProcessInfo();
        p.pid = android.os.Process.myPid();
        p.importance = 400;
        // Here the process reports importance 400, below foreground, so checkForegroundStart
        // leaves the flag set and logs no new event.
        shadowOf(ctx.getSystemService(ActivityManager.class)).setProcesses(List.of(p));
        a.checkForegroundStart();
        assertTrue(m.state.flag.get() && m.events.events.size() == 2);
        // 100 is IMPORTANCE_FOREGROUND, and the next check clears the flag.
        p.importance = 100;
        a.checkForegroundStart();
        assertFalse(m.state.flag.get());
        var start = m.state.sessionStart.get();
        // Coming to the foreground five seconds after the start does not overwrite the stored
        // session start.
        a.onAppForeground(start + 5000);
        assertEquals(start, ctx.getSharedPreferences("s", 0).getLong("session_start", 0));
        var off = session(false);
        ta(new SessionHolder(off)).startSession(5123);
        // A disabled manager never records a start.
        assertEquals(0, off.state.sessionStart.get());
        m.events = null;
        // Without an event logger, starting fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> a.startSession(9000));
    }

    private DashMediaSource source(int retries) {
        // Retries feed the error policy; the dispatcher logs the event name joined with the load
        // duration, the refresh callback logs refresh, and the last callback logs each applied
        // manifest.
        return new DashMediaSource(uri, new LoadErrorPolicy(retries),
                new EventDispatcher((e, info, t, err) -> log.add(e + info.loadDurationMs)),
                main, () -> log.add("refresh"), log::add);
    }

    private ChunkHolder chunk(DashManifest m) {
        var s = new DataSpec(uri);
        return new ChunkHolder(1, 0, s, s, m);
    }

    private DashManifest live(long pub, String scheme, String value, Period... ps) {
        // A dynamic manifest with the given publish time, an optional UTC timing element, and a
        // single period at 0 when none are passed.
        return new DashManifest(true, pub, null, scheme == null ? null : new support.UtcTiming(scheme, value),
                ps.length == 0 ? List.of(new Period(0)) : List.of(ps));
    }

    private DashMediaSource load(DashManifest m) {
        var s = source(0);
        // Reported as loaded at elapsed time 10000 ms after 250 ms of loading.
        ta(s).onManifestLoaded(chunk(m), 10000, 250);
        return s;
    }

    @Test
    public void manifestAppliedWithClockOffset() throws Exception {
        var m = new DashManifest(false, 0, null, null, List.of(new Period(0)));
        var s = load(m);
        assertSame(m, s.manifest);
        // The query string is dropped from the base URL.
        assertEquals(Uri.parse("http://c/a"), s.baseUrl);
        assertEquals(List.of("completed250", m), log);
        var u = "urn:mpeg:dash:utc:";
        var f = File.createTempFile("utc", null);
        // Direct timing gives a server time of 20000 ms at elapsed 10000 ms, so the offset is
        // 20000 - 10000 = 10000.
        assertEquals(10000, load(live(1, u + "direct:2014", "1970-01-01T00:00:20Z")).offsetMs);
        // An unparseable timestamp and an unknown scheme both end as fatal errors instead of
        // offsets.
        assertTrue(load(live(1, u + "direct:2012", "soon")).fatalError instanceof ParserException);
        assertNotNull(load(live(1, "urn:x", "")).fatalError);
        // Without a timing element, the offset is wall clock minus elapsed realtime, within a
        // second.
        assertEquals(System.currentTimeMillis() - SystemClock.elapsedRealtime(), load(live(1, null, null)).offsetMs, 1000);
        Files.writeString(f.toPath(), "1970-01-01T00:01:40Z");
        // HTTP schemes read the time from the file, so the offset is 100000 ms minus the real
        // elapsed time, not the 10000 passed to the callback.
        var expected = 100000 - SystemClock.elapsedRealtime();
        assertEquals(expected, load(live(1, u + "http-iso:2014", f.toURI() + "")).offsetMs);
        assertEquals(expected, load(live(1, u + "http-xsdate:2012", f.toURI() + "")).offsetMs);
    }

    @Test
    public void rejectedManifestsRetryThenGiveUp() {
        var s = source(2);
        var a = ta(s);
        var first = live(5, null, null, new Period(0), new Period(10), new Period(20));
        a.onManifestLoaded(chunk(first), 10000, 0);
        // Neither this manifest with one period at 5 nor the two repeats at the first manifest's
        // publish time replace the applied manifest.
        a.onManifestLoaded(chunk(live(9, null, null, new Period(5))), 11000, 0);
        for (int i = 0; i < 2; i++) {
            a.onManifestLoaded(chunk(new DashManifest(true, 5, null, null, first.periods)), 11000, 0);
        }
        assertSame(first, s.manifest);
        // With two retries allowed, the rejected loads end in a stale-manifest error.
        assertNotNull(s.staleManifestError);
        // Advancing the main looper by a second runs the two refreshes that were posted.
        shadowOf(main.getLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, Collections.frequency(log, "refresh"));
    }

    @Test
    public void loadErrorsRetryUnlessFinal() {
        var a = ta(source(0));
        var c = chunk(null);
        // A plain IOException at error count 3 retries after 2000 ms, and one caused by
        // SourceException(1) at count 9 retries after 5000 ms.
        assertEquals(2000, a.onLoadError(c, 0, 7, new IOException(), 3).retryDelayMs);
        assertEquals(5000, a.onLoadError(c, 0, 7, new IOException(new SourceException(1)), 9).retryDelayMs);
        // Parser, missing-file, HTTP and handler errors, and an IOException caused by
        // SourceException(2008), all stop retrying.
        for (var e : List.of(new ParserException("p", null), new FileNotFoundException(),
                new HttpException(), new LoadErrorHandler(), new IOException(new SourceException(2008)))) {
            assertSame(LoadErrorAction.NO_RETRY, a.onLoadError(c, 0, 7, e, 1));
        }
        // Retried errors log as error and the first final one as failed, each with load duration
        // 7.
        assertEquals(List.of("error7", "error7", "failed7"), log.subList(0, 3));
        log.clear();
        a.notifyLoadEvent(c, 0, 7, 0);
        // The last argument changes the logged duration: 0 logs started0, while 2 logs started7.
        a.notifyLoadEvent(c, 0, 7, 2);
        a.onLoadCanceled(c, 0, 7, false);
        assertEquals(List.of("started0", "started7", "canceled7"), log);
    }

    @Test
    public void encodingsEndAndPendingIntentLaunch() {
        var r = new recording.RecorderHolder();
        var rec = new TaggedAdapter(r, 18);
        var e = new Exception();
        // Failing with no active recording throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> rec.onFailure(e));
        r.recording = 1;
        rec.onFailure(e);
        // Without a pending error the result code is 8; with one it becomes 6.
        assertEquals(8, r.resultCode);
        r.recording = 1;
        r.pendingError = e;
        rec.onFailure(e);
        assertEquals(6, r.resultCode);
        r.recording = 1;
        rec.onSuccess(List.of());
        // Success clears the active recording.
        assertNull(r.recording);
        var act = Robolectric.buildActivity(Activity.class).setup().get();
        var pi = PendingIntent.getActivity(ctx, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        var a = ta(new intents.Launcher(act, sink));
        a.onSuccess(pi);
        // The pending intent is sent for a result with request code 11012; when sending throws,
        // the sink receives the error code ERROR.
        assertEquals(11012, shadowOf(act).getLastIntentSenderRequest().requestCode);
        shadowOf(act).setThrowIntentSenderException(true);
        a.onSuccess(pi);
        assertEquals(List.of("ERROR"), log);
    }

    @Test
    public void permissionOutcomeAndMenuPanels() {
        var p = ta(sink);
        p.reportPermissionBusy();
        p.onResult(true);
        assertEquals(List.of("permissionRequestInProgress", true), log);
        log.clear();
        boolean[] flags = {true, false};
        var cb = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Window.Callback.class},
                (o, m, args) -> log.add(m.getName() + args[0]) && flags[1]);
        var tb = new Toolbar(ctx) {
            public boolean isOverflowMenuShowing() { return flags[0]; }
        };
        var menu = new menu.MenuModel(ctx);
        var a = ta(new actionbar.WindowCallbackHolder(cb, tb));
        // With the overflow menu showing, preparing only closes panel 108.
        a.onMenuPrepared(menu);
        flags[0] = false;
        // With the overflow hidden, onPreparePanel runs, and panel 108 is opened only once it
        // returns true.
        a.onMenuPrepared(menu);
        flags[1] = true;
        a.onMenuPrepared(menu);
        assertEquals(List.of("onPanelClosed108", "onPreparePanel0", "onPreparePanel0", "onMenuOpened108"), log);
    }

    @Test
    public void viewLoaderAudioProviderAndTorchRoles() {
        var pager = new androidx.viewpager2.widget.ViewPager2(ctx);
        var h = new com.google.firebase.messaging.x_2(0, false);
        h.e = pager;
        pager.b(3);
        var a = ta(h);
        a.moveToPreviousPage(pager);
        pager.r = false;
        a.moveToPreviousPage(pager);
        assertEquals(2, pager.getCurrentItem());
        var in = new insets.WindowInsetsCompat();
        // The coordinator layout hands back the same insets instance it received.
        assertSame(in, ta(new androidx.coordinatorlayout.widget.CoordinatorLayout(ctx)).onApplyWindowInsets(pager, in));
        var hub = Robolectric.buildActivity(com.google.android.gms.auth.api.signin.internal.SignInHubActivity.class).setup().get();
        hub.c0 = 7;
        var s = ta(hub);
        var loader = (auth.LiveChatLoader) s.onCreateLoader(0, null);
        // The loader keeps the hub activity it was created for.
        assertSame(hub, loader.activity);
        s.onLoadFinished(loader, null);
        assertEquals(7, shadowOf(hub).getResultCode());
        var e = new Exception();
        for (var handler : new Handler[] {main, null}) {
            // Built once with the main handler and once with no handler.
            ta(new renderer.AudioRendererHolder(new audio.AudioHolder(handler, log::add))).onAudioSinkError(e);
        }
        shadowOf(main.getLooper()).idle();
        // Only the main-handler listener delivers the error, so it appears once after the looper
        // idles.
        assertEquals(List.of(e), log);
        var src = new sources.Source() {};
        // Tag 1 turns a provider into a SourceAdapter over the source it supplies.
        assertSame(src, ((sources.SourceAdapter) new TaggedAdapter((provider.ProviderSource) () -> src, 1).create()).source);
        assertFalse(new TaggedAdapter(new Quirks(List.of())).shouldUseTorchFor3a());
        for (int bits : new int[] {0, 5}) {
            // No quirk means no torch; the quirk requires torch for value 0 but not for 5.
            assertEquals(bits == 0, new TaggedAdapter(new Quirks(List.of(new TorchFlashRequiredFor3aUpdateQuirk(bits)))).shouldUseTorchFor3a());
        }
    }

    @Test
    public void cursorAndSmallDataRoles() {
        var cache = new TaggedAdapter(8);
        var first = new groups.Group(7, 9);
        // Groups are keyed by their first id: a later group with the same first id does not
        // replace the earlier one, and an empty group is skipped.
        cache.cacheByFirstId(first);
        cache.cacheByFirstId(new groups.Group(7));
        cache.cacheByFirstId(new groups.Group());
        assertEquals(Map.of(7L, first), cache.target);
        var counter = new TaggedAdapter(3);
        counter.notifyIfEnabled(2, true);
        counter.notifyIfEnabled(4, false);
        assertEquals(3, ((support.Counter) counter.target).count);
        assertEquals('a', ((CharState) TaggedAdapter.ofSingleChar("a").target).value);
        // Only a one-character string yields a char state; longer input gives UNINITIALIZED.
        assertSame(CharState.UNINITIALIZED, TaggedAdapter.ofSingleChar("ab").target);
        assertTrue(TaggedAdapter.isSpecialKeyChar('#') && !TaggedAdapter.isSpecialKeyChar('a'));
        var drm = new TaggedAdapter(28);
        // The tag-28 role accepts null events and answers with fixed defaults: no config, the
        // default id, 1, no info and no support.
        drm.ignoreEvent(null);
        drm.onDrmEvent(null);
        assertEquals(Arrays.asList(null, mediacommon.Ids.DEFAULT, 1, null, false), Arrays.asList(drm.getConfig(), drm.getDefaultUuid(), drm.getOne(), drm.getDefaultInfo(), drm.isSupported("x")));
        var v = new pointer.PointerView(ctx);
        var cursor = new TaggedAdapter(new PointerIconHolder(v), 24);
        cursor.setPointerIconByName("text");
        // 1008 is the platform's text pointer type; an unknown name falls back to 1000, the arrow
        // type.
        assertEquals(1008, v.getPointerIcon().getType());
        cursor.setPointerIconByName("nope");
        assertEquals(1000, v.getPointerIcon().getType());
    }
}
