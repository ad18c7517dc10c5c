package dash;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import loading.NoTrackHolder;
import manifest.DashManifest;
import support.UtcTiming;
import upstream.ChunkHolder;
import upstream.EventDispatcher;
import upstream.LoadErrorPolicy;
import upstream.ResponseParser;

/**
 * The segmented-stream media source. Its manifest loader reports to a SourceListener, which applies
 * each manifest here; the applied manifest is published to the listener. Times in ms unless named.
 */
public class DashMediaSource {
    private static final long TIME_UNSET = -9223372036854775807L;

    public final LoadErrorPolicy loadErrorPolicy;
    public final EventDispatcher eventDispatcher;
    public final Handler handler;
    /** Loads the manifest again. */
    public final Runnable refreshRunnable;
    public final Object lock = new Object();
    private final Consumer<DashManifest> listener;
    public DashManifest manifest;
    /** Publish time of the last processed manifest, in microseconds. */
    public long lastPublishUs = TIME_UNSET;
    public int retryCount;
    /** Set once the retries of a rejected manifest are spent. */
    public Object staleManifestError;
    public boolean dynamic = true;
    /** Elapsed realtime when the last manifest load started. */
    public long loadStartedAt;
    /** Elapsed realtime when the last manifest load ended. */
    public long lastLoadedAt;
    public int periodsRemoved;
    public Uri baseUrl;
    /** Server time minus elapsed realtime. */
    public long offsetMs = TIME_UNSET;
    public IOException fatalError;

    public DashMediaSource(Uri manifestUri, LoadErrorPolicy loadErrorPolicy, EventDispatcher eventDispatcher, Handler handler, Runnable refreshRunnable, Consumer<DashManifest> listener) {
        this.baseUrl = manifestUri;
        this.loadErrorPolicy = loadErrorPolicy;
        this.eventDispatcher = eventDispatcher;
        this.handler = handler;
        this.refreshRunnable = refreshRunnable;
        this.listener = listener;
    }

    public void releaseChunk(ChunkHolder chunk, long loadDurationMs) {
        eventDispatcher.loadCanceled(new NoTrackHolder(loadDurationMs), chunk.trackType);
    }

    /** The offset comes from the wall clock. */
    public void loadNtpOffset() {
        offsetMs = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        processManifest(true);
    }

    /** Loads the server time from the timing URL and takes the offset from it. */
    public void loadUtcTiming(UtcTiming timing, ResponseParser parser) {
        try (InputStream in = new URL(timing.value).openStream()) {
            long serverTimeMs = parser.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            offsetMs = serverTimeMs - SystemClock.elapsedRealtime();
        } catch (IOException e) {
            fail(e);
            return;
        }
        processManifest(true);
    }

    /** Takes the applied manifest as the latest; with notify, publishes it to the listener. */
    public void processManifest(boolean notify) {
        lastPublishUs = manifest.publishTimeMs * 1000;
        if (notify) {
            listener.accept(manifest);
        }
    }

    /** Ends the source with the error: no more manifest loads. */
    public void fail(IOException error) {
        fatalError = error;
        handler.removeCallbacks(refreshRunnable);
    }
}
