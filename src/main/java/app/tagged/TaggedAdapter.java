/*
 * Wraps one target object and forwards many unrelated callbacks to it, with the method called
 * deciding how target is cast rather than a per-method check of kind. Constructors fill kind and
 * target, and kind changes behavior only in the int constructor and in onSuccess. The DASH methods
 * follow a load: notifyLoadEvent reports a start, onLoadError picks retry or stop, and
 * onManifestLoaded accepts or rejects a manifest and then resolves the clock offset. The session
 * methods share SessionState through SessionManager: onAppForeground and checkForegroundStart set
 * its flag on expiry, and startSession records a new id and clears it.
 */
package app.tagged;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.PointerIcon;
import android.view.View;
import android.view.Window;

import androidx.camera.camera2.internal.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk;
import androidx.camera.core.Logger;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.utils.futures.FutureCallback;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import mediacommon.Ids;
import mediacommon.ParserException;

import upstream.ChunkHolder;
import upstream.ErrorResult;
import upstream.LoadErrorAction;
import upstream.LoadErrorHandler;
import upstream.MediaChunk;
import upstream.SourceListener;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.internal.measurement.e5_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.w0_2;
import com.google.firebase.messaging.x_2;

import util.TimeUtil;

import audio.AudioHolder;

import functions.Transformer;

import checks.Preconditions;

import actionbar.WindowCallbackHolder;

import recording.RecorderHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import renderer.AudioRendererHolder;

import signin.LoaderSet;

import shared.CharFactory;
import shared.SessionState;
import shared.PointerIconHolder;
import shared.SessionManager;
import shared.EventLogger;
import shared.SessionHolder;
import shared.SessionLogger;
import shared.CharState;

import menus.MenuCallback;

import menuview.MenuPresenterHolder;

import insets.InsetsListener;
import insets.WindowInsetsCompat;

import loading.NoTrackHolder;

import loaders.LoaderListener;

import channel.ResultSink;

import dash.UtcTimingParser;

import drm.Config;
import drm.DrmEvent;

import manifest.DashManifest;

import support.UtcTiming;

import datasource.DataSpec;

import hls.TrackMetadata;

import pointer.PointerView;

import groups.Group;

import auth.LiveChatLoader;

public final class TaggedAdapter implements DefaultHolder, provider.ProviderFactory, com.dexterous.flutterlocalnotifications.g_2, LoaderListener, InsetsListener, accessibility.ViewCallback, MenuPresenterHolder, MenuCallback, FutureCallback, callbacks.ResultCallback, SourceListener {
    /**
     * Set once; in the int constructor it picks which target is created, and onSuccess uses 18 to
     * choose the recorder branch over the intent branch.
     */
    public final int kind;
    /**
     * Each method casts this to the type it expects, so a target of the wrong type throws
     * ClassCastException when that method runs; kind 28 leaves it null.
     */
    public Object target;

    public TaggedAdapter(int kind) {
        this.kind = kind;
        // Example: kind 10 starts with an AtomicInteger at 0, while any kind not listed, such as
        // 0, gets a Pool of 6.
        switch (kind) {
            case 3:
                this.target = new support.Counter(1);
                break;
            case 8:
                this.target = new LinkedHashMap();
                break;
            case 10:
                this.target = new AtomicInteger(0);
                break;
            case 28:
                break;
            case 29:
                this.target = new SparseArray();
                break;
            default:
                this.target = new pools.Pool(6);
                break;
        }
    }

    /**
     * Nothing here ties kind to target, so the caller must pass a target that matches the methods
     * later called on this adapter.
     */
    public TaggedAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public TaggedAdapter(Field field) {
        this.kind = 12;
        this.target = field;
        // Made accessible up front so reflective access through target is not blocked by Java
        // access checks.
        field.setAccessible(true);
    }

    public TaggedAdapter(Quirks quirks) {
        this.kind = 5;
        // Holds the quirk, or null when Quirks has none of that class; shouldUseTorchFor3a treats
        // null as false.
        this.target = quirks.get(TorchFlashRequiredFor3aUpdateQuirk.class);
    }

    /**
     * Compares code points: the digits 0 to 9 plus '#' and '*' give true, so '5' and '#' pass
     * while 'a' and '+' do not.
     */
    public static boolean isSpecialKeyChar(int codePoint) {
        return ('0' <= codePoint && codePoint <= '9') || codePoint == '#' || codePoint == '*';
    }

    public static TaggedAdapter ofSingleChar(String str) {
        // Null, empty or multi-character input maps to CharState.UNINITIALIZED; exactly one
        // character, e.g. "x", goes through CharFactory.of('x'). The kind is always 24.
        return new TaggedAdapter(TextUtils.isEmpty(str) || str.length() > 1 ? CharState.UNINITIALIZED : CharFactory.of(str.charAt(0)), 24);
    }

    /**
     * timestampMs is milliseconds and the session id is timestampMs / 1000. For example, timestampMs = 5123 gives id 5.
     */
    public void startSession(long timestampMs) {
        SessionState sessionState;
        // Target must be a SessionHolder; prepare is called before manager is read, as in the
        // other session methods.
        SessionHolder sessionHolder = (SessionHolder) this.target;
        sessionHolder.prepare();
        SessionManager sessionManager = (SessionManager) sessionHolder.manager;
        // When the manager is disabled nothing is recorded and the flag keeps its old value.
        if (sessionManager.isEnabled()) {
            sessionState = sessionManager.state;
            SessionManager.requireState(sessionState);
            // Order: store the start time, log elapsed realtime, log and store the id, clear the
            // flag, then emit the events.
            sessionState.sessionStart.set(timestampMs);
            sessionManager.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            SessionLogger sessionLogger = sessionManager.logger;
            SessionManager.requireLogger(sessionLogger);
            sessionLogger.info.logTime(elapsedRealtime, "Session started, time");
            Long sessionId = Long.valueOf(timestampMs / 1000);
            EventLogger eventLogger = sessionManager.events;
            SessionManager.requireEvents(eventLogger);
            eventLogger.logSessionId(timestampMs, sessionId, "auto", "_sid");
            SessionManager.requireState(sessionState);
            sessionState.sessionId.set(sessionId.longValue());
            // Clearing the flag means onAppForeground will not start another session until expiry
            // is seen again.
            sessionState.flag.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId.longValue());
            SessionManager.requireEvents(eventLogger);
            eventLogger.logEvent(timestampMs, bundle, "auto", "_s");
            String value = sessionState.ffr.getValue();
            // The second event is only sent when ffr has a value; null or empty ends here.
            if (TextUtils.isEmpty(value)) {
                return;
            }
            Bundle bundle2 = new Bundle();
            bundle2.putString("_ffr", value);
            SessionManager.requireEvents(eventLogger);
            eventLogger.logEvent(timestampMs, bundle2, "auto", "_ssr");
        }
    }

    @Override
    public Object create() {
        // Wraps whatever the ProviderSource returns in a new SourceAdapter, so each call builds a
        // fresh wrapper.
        return new sources.SourceAdapter((sources.Source) ((provider.ProviderSource) this.target).get());
    }

    public void ignoreEvent(DrmEvent drmEvent) {
    }

    @Override
    public void onLoadCanceled(MediaChunk mediaChunk, long elapsedMs, long durationMs, boolean released) {
        ChunkHolder chunkHolder = (ChunkHolder) mediaChunk;
        ((dash.DashMediaSource) this.target).releaseChunk(chunkHolder, durationMs);
    }

    @Override
    public boolean moveToPreviousPage(View view) {
        ViewPager2 viewPager2 = (ViewPager2) view;
        x_2 pagerHolder = (x_2) this.target;
        // Aims one page back; at item 0 this is -1 and is passed on unchanged.
        int previousItem = viewPager2.getCurrentItem() - 1;
        ViewPager2 pager = (ViewPager2) pagerHolder.e;
        // The page only moves when the pager's r field is true, yet true is returned either way.
        if (pager.r) {
            pager.b(previousItem);
        }
        return true;
    }

    @Override
    public void reportPermissionBusy() {
        ((ResultSink) this.target).error("permissionRequestInProgress", "Another permission request is already in progress", null);
    }

    public void setPointerIconByName(String name) {
        PointerView pointerView = (PointerView) ((PointerIconHolder) this.target).view;
        // The table is built on first use and kept in a static field for later calls. Several
        // names share a value, e.g. resizeLeft and resizeRight both give 1014.
        if (PointerIconHolder.iconTable == null) {
            pointer.IconTable hashMap = new pointer.IconTable();
            hashMap.put("alias", 1010);
            hashMap.put("allScroll", 1013);
            hashMap.put("basic", 1000);
            hashMap.put("cell", 1006);
            hashMap.put("click", 1002);
            hashMap.put("contextMenu", 1001);
            hashMap.put("copy", 1011);
            hashMap.put("forbidden", 1012);
            hashMap.put("grab", 1020);
            hashMap.put("grabbing", 1021);
            hashMap.put("help", 1003);
            hashMap.put("move", 1013);
            hashMap.put("none", 0);
            hashMap.put("noDrop", 1012);
            hashMap.put("precise", 1007);
            hashMap.put("text", 1008);
            hashMap.put("resizeColumn", 1014);
            hashMap.put("resizeDown", 1015);
            hashMap.put("resizeDownLeft", 1016);
            hashMap.put("resizeDownRight", 1017);
            hashMap.put("resizeLeft", 1014);
            hashMap.put("resizeLeftRight", 1014);
            hashMap.put("resizeRight", 1014);
            hashMap.put("resizeRow", 1015);
            hashMap.put("resizeUp", 1015);
            hashMap.put("resizeUpDown", 1015);
            hashMap.put("resizeUpLeft", 1017);
            hashMap.put("resizeUpRight", 1016);
            hashMap.put("resizeUpLeftDownRight", 1017);
            hashMap.put("resizeUpRightDownLeft", 1016);
            hashMap.put("verticalText", 1009);
            hashMap.put("wait", 1004);
            hashMap.put("zoomIn", 1018);
            hashMap.put("zoomOut", 1019);
            PointerIconHolder.iconTable = hashMap;
        }
        // Unknown names fall back to 1000, the same value as "basic": "zoomIn" gives 1018, "foo"
        // gives 1000.
        int iconType = PointerIconHolder.iconTable.getOrDefault(name, 1000);
        pointerView.setPointerIcon(PointerIcon.getSystemIcon(pointerView.getContext(), iconType));
    }

    public void cacheByFirstId(Group group) {
        Map map = (LinkedHashMap) this.target;
        long[] ids = group.ids;
        // Groups with no ids are skipped, and only the first group seen for a given ids[0] is
        // kept; a later group with the same first id is ignored.
        if (ids.length <= 0 || map.containsKey(Long.valueOf(ids[0]))) {
            return;
        }
        map.put(Long.valueOf(group.ids[0]), group);
    }

    public void notifyIfEnabled(int amount, boolean enabled) {
        support.Counter counter = (support.Counter) this.target;
        // Only an enabled call changes the counter; otherwise target is just null-checked through
        // getClass.
        if (enabled) {
            counter.increment(amount);
        } else {
            counter.getClass();
        }
    }

    public TrackMetadata getDefaultInfo() {
        return null;
    }

    @Override
    public boolean onMenuItemSelected(menu.MenuModel menu, MenuItem menuItem) {
        return false;
    }

    public Config getConfig() {
        // Throws ClassCastException unless this adapter was built with a Config target.
        return (Config) this.target;
    }

    @Override
    public void onResult(boolean granted) {
        ((ResultSink) this.target).success(Boolean.valueOf(granted));
    }

    public UUID getDefaultUuid() {
        return Ids.DEFAULT;
    }

    public int getOne() {
        return 1;
    }

    @Override
    public void onManifestLoaded(MediaChunk mediaChunk, long elapsedMs, long durationMs) {
        // Target must be a DashMediaSource and the chunk a ChunkHolder holding a DashManifest.
        ChunkHolder chunkHolder = (ChunkHolder) mediaChunk;
        dash.DashMediaSource dashMediaSource = (dash.DashMediaSource) this.target;
        Uri uri = chunkHolder.loadInfo.uri;
        NoTrackHolder noTrackHolder2 = new NoTrackHolder(durationMs);
        dashMediaSource.loadErrorPolicy.getClass();
        // Completion is reported before the manifest is judged, so a rejected manifest still
        // produces a completion event.
        dashMediaSource.eventDispatcher.loadCompleted(noTrackHolder2, chunkHolder.trackType);
        DashManifest dashManifest = (DashManifest) chunkHolder.manifest;
        DashManifest dashManifest2 = dashMediaSource.manifest;
        // With no previous manifest, size is 0 and no periods count as removed.
        int size = dashManifest2 == null ? 0 : dashManifest2.periods.size();
        long firstStartMs = dashManifest.getPeriod(0).startMs;
        int removedPeriodCount = 0;
        // Counts leading old periods that start before the new first period. Example: old starts
        // 0, 10000, 20000, 30000 ms and new first start 20000 ms give removedPeriodCount 2.
        while (removedPeriodCount < size && dashMediaSource.manifest.getPeriod(removedPeriodCount).startMs < firstStartMs) {
            removedPeriodCount++;
        }
        manifestCheck:
        {
            // Only dynamic manifests are checked; a static one goes straight to being adopted.
            if (dashManifest.dynamic) {
                // Out of sync when more old periods remain than the new manifest has: 4 old with 1
                // removed leaves 3, against a new count of 2.
                if (size - removedPeriodCount > dashManifest.periods.size()) {
                    mediautil.Log.w("DashMediaSource", "Loaded out of sync manifest");
                } else {
                    long lastPublishUs = dashMediaSource.lastPublishUs;
                    // publishTimeMs is scaled to microseconds to compare with lastPublishUs; the
                    // sentinel value means none seen yet, so the first in-sync dynamic manifest is
                    // accepted and the retry count resets.
                    if (lastPublishUs == -9223372036854775807L || dashManifest.publishTimeMs * 1000L > lastPublishUs) {
                        dashMediaSource.retryCount = 0;
                        break manifestCheck;
                    }
                    mediautil.Log.w("DashMediaSource", "Loaded stale dynamic manifest: " + dashManifest.publishTimeMs + ", " + dashMediaSource.lastPublishUs);
                }
                // Rejected manifest: retry with a growing delay until the retry budget is spent
                if (dashMediaSource.retryCount++ < dashMediaSource.loadErrorPolicy.getMinRetryCount(chunkHolder.trackType)) {
                    // retryCount was compared before the increment, so the delay is its old value
                    // times 1000 ms, capped: old 0 gives 0 ms, 3 gives 3000 ms, 7 gives 5000 ms.
                    long min = Math.min((dashMediaSource.retryCount - 1) * 1000, 5000);
                    dashMediaSource.handler.postDelayed(dashMediaSource.refreshRunnable, min);
                    return;
                }
                // Once the retry budget is spent the manifest is dropped and an error object is
                // stored instead of another refresh.
                dashMediaSource.staleManifestError = new e5_2();
                return;
            }
        }
        dashMediaSource.manifest = dashManifest;
        // dynamic can turn from true to false here but never back to true.
        dashMediaSource.dynamic = dashManifest.dynamic & dashMediaSource.dynamic;
        // Derived start: elapsedMs 12000 with durationMs 500 gives 11500.
        dashMediaSource.loadStartedAt = elapsedMs - durationMs;
        dashMediaSource.lastLoadedAt = elapsedMs;
        dashMediaSource.periodsRemoved += removedPeriodCount;
        synchronized (dashMediaSource.lock) {
            // The base URL is only replaced when this load fetched the current base URL; the
            // manifest location is used first, otherwise the result of w0_2.a on the loaded URI.
            if (chunkHolder.dataSpec.uri.equals(dashMediaSource.baseUrl)) {
                Uri baseUrl = dashMediaSource.manifest.location;
                if (baseUrl == null) {
                    baseUrl = w0_2.a(chunkHolder.loadInfo.uri);
                }
                dashMediaSource.baseUrl = baseUrl;
            }
        }
        DashManifest dashManifest3 = dashMediaSource.manifest;
        // The clock offset is resolved only for a dynamic manifest while offsetMs is still unset;
        // otherwise the manifest is processed at once.
        if (dashManifest3.dynamic && dashMediaSource.offsetMs == -9223372036854775807L) {
            UtcTiming utcTiming = dashManifest3.utcTiming;
            if (utcTiming == null) {
                // Without a timing element the NTP path is taken and processManifest is not called
                // here.
                dashMediaSource.loadNtpOffset();
                return;
            }
            String scheme = utcTiming.scheme;
            // Each scheme is accepted in its 2014 and 2012 forms. A direct scheme carries the time
            // inline, so the offset is the parsed time minus lastLoadedAt, e.g. 50000 - 48000 =
            // 2000 ms.
            if (Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012")) {
                try {
                    dashMediaSource.offsetMs = TimeUtil.parseXsDate(utcTiming.value) - dashMediaSource.lastLoadedAt;
                    dashMediaSource.processManifest(true);
                } catch (ParserException e) {
                    // A value that cannot be parsed fails the source instead of processing the
                    // manifest.
                    dashMediaSource.fail(e);
                }
            } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")) {
                // The HTTP schemes load the time separately, each with a parser for its own
                // format.
                dashMediaSource.loadUtcTiming(utcTiming, new UtcTimingParser());
            } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")) {
                dashMediaSource.loadUtcTiming(utcTiming, new Transformer(14));
            } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") || Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")) {
                dashMediaSource.loadNtpOffset();
            } else {
                // An unknown scheme fails the source rather than processing without an offset.
                dashMediaSource.fail(new IOException("Unsupported UTC timing scheme"));
            }
        } else {
            dashMediaSource.processManifest(true);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Returns whatever the CoordinatorLayout gives back from setWindowInsets.
        return ((CoordinatorLayout) this.target).setWindowInsets(windowInsetsCompat);
    }

    @Override
    public content.Loader onCreateLoader(int i, Bundle bundle) {
        SignInHubActivity signInHubActivity = (SignInHubActivity) this.target;
        Set set = LoaderSet.ENTRIES;
        // Take and release the set's lock so that earlier writes to it are visible
        synchronized (set) {
        }
        return new LiveChatLoader(signInHubActivity, set);
    }

    @Override
    public void onFailure(Throwable th) {
        RecorderHolder recorderHolder = (RecorderHolder) this.target;
        // Throws if no recording is in progress, before anything is logged.
        Preconditions.checkState("In-progress recording shouldn't be null", recorderHolder.recording != null);
        recorderHolder.recording.getClass();
        Logger.d("Recorder", "Encodings end with error: " + th);
        // The end code depends on whether pendingError was already set; the throwable is passed on
        // either way.
        recorderHolder.finish(recorderHolder.pendingError == null ? 8 : 6, th);
    }

    @Override
    public void onLoadFinished(content.Loader loader, Object obj) {
        Void result = (Void) obj;
        SignInHubActivity signInHubActivity = (SignInHubActivity) this.target;
        // The loader result is ignored; the activity finishes with the result values it already
        // stores.
        signInHubActivity.setResult(signInHubActivity.c0, signInHubActivity.d0);
        signInHubActivity.finish();
    }

    @Override
    public void onLoaderReset(content.Loader loader) {
    }

    @Override
    public void onSuccess(Object obj) {
        PendingIntent pendingIntent;
        // Kind 18 means a recorder target with a List result; every other kind expects a
        // PendingIntent result and an intents.Launcher target.
        switch (this.kind) {
            case 18:
                List list = (List) obj;
                Logger.d("Recorder", "Encodings end successfully.");
                RecorderHolder recorderHolder = (RecorderHolder) this.target;
                recorderHolder.finish(recorderHolder.resultCode, recorderHolder.resultData);
                return;
            default:
                pendingIntent = (PendingIntent) obj;
                intents.Launcher launcher = (intents.Launcher) this.target;
                try {
                    IntentSender intentSender = pendingIntent.getIntentSender();
                    // Starts the sender for a result with request code 11012, no fill-in intent
                    // and no flags.
                    launcher.activity.startIntentSenderForResult(intentSender, 11012, null, 0, 0, 0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    launcher.channelResult.error("ERROR", e.getMessage(), e);
                    return;
                }
        }
    }

    @Override
    public void onMenuPrepared(menu.MenuModel menu) {
        WindowCallbackHolder windowCallbackHolder = (WindowCallbackHolder) this.target;
        Window.Callback callback = windowCallbackHolder.callback;
        // If the overflow menu is already showing, the panel is closed; otherwise it opens only
        // when onPreparePanel returns true.
        if (windowCallbackHolder.toolbar.widget.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu);
        } else if (callback.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            callback.onMenuOpened(108, menu);
        }
    }

    @Override
    public ErrorResult onLoadError(MediaChunk mediaChunk, long j, long loadDurationMs, IOException iOException, int i) {
        ErrorResult loadErrorAction;
        ChunkHolder chunkHolder = (ChunkHolder) mediaChunk;
        dash.DashMediaSource dashMediaSource = (dash.DashMediaSource) this.target;
        Uri uri = chunkHolder.loadInfo.uri;
        NoTrackHolder noTrackHolder2 = new NoTrackHolder(loadDurationMs);
        int i3 = chunkHolder.trackType;
        dashMediaSource.loadErrorPolicy.getClass();
        // Starts at the unset sentinel and stays there, meaning no retry, for parser,
        // missing-file, HTTP or LoadErrorHandler errors.
        long retryDelayMs = -9223372036854775807L;
        if (!(iOException instanceof ParserException) && !(iOException instanceof FileNotFoundException) && !(iOException instanceof datasource.HttpException) && !(iOException instanceof LoadErrorHandler)) {
            Throwable th = iOException;
            // Walks the cause chain: a position-out-of-range source error anywhere stops with no
            // retry, and reaching the end sets a delay. Example: i = 1 gives 0 ms, i = 3 gives
            // 2000 ms, i = 10 is capped at 5000 ms.
            while (true) {
                if (th == null) {
                    retryDelayMs = Math.min((i - 1) * 1000, 5000);
                    break;
                } else if ((th instanceof datasource.SourceException) && ((datasource.SourceException) th).errorCode == datasource.SourceException.POSITION_OUT_OF_RANGE) {
                    break;
                } else {
                    th = th.getCause();
                }
            }
        }
        if (retryDelayMs == -9223372036854775807L) {
            loadErrorAction = LoadErrorAction.NO_RETRY;
        } else {
            loadErrorAction = new ErrorResult(0, retryDelayMs, false);
        }
        // The error is reported as final exactly when no retry is scheduled.
        boolean isFinal = !loadErrorAction.isRetry();
        dashMediaSource.eventDispatcher.loadError(noTrackHolder2, i3, iOException, isFinal);
        return loadErrorAction;
    }

    public void onAudioSinkError(Exception exc) {
        mediautil.Log.e("MediaCodecAudioRenderer", "Audio sink error", exc);
        AudioHolder audioHolder = ((AudioRendererHolder) this.target).audioHolder;
        Handler handler = audioHolder.handler;
        // With no handler the error is only logged and not forwarded.
        if (handler != null) {
            handler.post(new renderer.AudioErrorRunnable(audioHolder, exc, 8));
        }
    }

    public void onDrmEvent(DrmEvent drmEvent) {
    }

    @Override
    public void notifyLoadEvent(MediaChunk mediaChunk, long j, long loadDurationMs, int retryCount) {
        NoTrackHolder noTrackHolder;
        ChunkHolder chunkHolder = (ChunkHolder) mediaChunk;
        dash.DashMediaSource dashMediaSource = (dash.DashMediaSource) this.target;
        // When retryCount is 0 the event is built from the DataSpec; otherwise it is built from loadDurationMs.
        if (retryCount == 0) {
            DataSpec dataSpec = chunkHolder.dataSpec;
            noTrackHolder = new NoTrackHolder(dataSpec);
        } else {
            Uri uri = chunkHolder.loadInfo.uri;
            noTrackHolder = new NoTrackHolder(loadDurationMs);
        }
        // Track and format fields are left empty and both times unset; only the holder and
        // retryCount change between calls.
        dashMediaSource.eventDispatcher.loadStarted(noTrackHolder, chunkHolder.trackType, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L, retryCount);
    }

    public boolean isSupported(String str) {
        return false;
    }

    public boolean shouldUseTorchFor3a() {
        TorchFlashRequiredFor3aUpdateQuirk torchFlashRequiredFor3aUpdateQuirk = (TorchFlashRequiredFor3aUpdateQuirk) this.target;
        // True only when the quirk exists and Bits.mask(a, 5) is not 5; the decision is logged on
        // every call.
        boolean useTorch = torchFlashRequiredFor3aUpdateQuirk != null && flags.Bits.mask(torchFlashRequiredFor3aUpdateQuirk.a, 5) != 5;
        Logger.d("UseFlashModeTorchFor3aUpdate", "shouldUseFlashModeTorch: " + useTorch);
        return useTorch;
    }

    public void checkForegroundStart() {
        SessionHolder sessionHolder = (SessionHolder) this.target;
        sessionHolder.prepare();
        SessionManager sessionManager = (SessionManager) sessionHolder.manager;
        SessionState sessionState = sessionManager.state;
        SessionManager.requireState(sessionState);
        timing.Clock clock = sessionManager.clock;
        clock.getClass();
        // Uses wall-clock time. The flag is set on expiry even when the app is not in the
        // foreground, so a later onAppForeground starts the session.
        if (sessionState.isExpired(System.currentTimeMillis())) {
            SessionState sessionState2 = sessionManager.state;
            SessionManager.requireState(sessionState2);
            sessionState2.flag.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            // Only a foreground process starts a session right away, and startSession then clears
            // the flag.
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                SessionLogger sessionLogger = sessionManager.logger;
                SessionManager.requireLogger(sessionLogger);
                sessionLogger.info.log("Detected application was in foreground");
                clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * sessionStart is always moved to timestampMs. A session starts when expiry is found now or the flag was
     * already set, and startSession clears it again.
     */
    public void onAppForeground(long timestampMs) {
        SessionHolder sessionHolder = (SessionHolder) this.target;
        sessionHolder.prepare();
        sessionHolder.assertReady();
        SessionManager sessionManager = (SessionManager) sessionHolder.manager;
        SessionState sessionState = sessionManager.state;
        SessionManager.requireState(sessionState);
        if (sessionState.isExpired(timestampMs)) {
            SessionManager.requireState(sessionState);
            sessionState.flag.set(true);
            // Storage is flushed right after the flag is set and before sessionStart is moved.
            sessionManager.getStorage().flush();
        }
        SessionManager.requireState(sessionState);
        sessionState.sessionStart.set(timestampMs);
        if (sessionState.flag.get()) {
            startSession(timestampMs);
        }
    }
}
