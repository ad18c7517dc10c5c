/*
 * Receives how a load ends: canceled, loaded, or failed, where the returned ErrorResult decides
 * whether it is retried, plus a general event call.
 */
package upstream;

import java.io.IOException;

/** Told how each manifest load ends. */
public interface SourceListener {
    void onLoadCanceled(MediaChunk chunk, long elapsedMs, long durationMs, boolean released);

    void onManifestLoaded(MediaChunk chunk, long elapsedMs, long durationMs);

    ErrorResult onLoadError(MediaChunk chunk, long elapsedMs, long durationMs, IOException error, int errorCount);

    void notifyLoadEvent(MediaChunk chunk, long elapsedMs, long durationMs, int retryCount);
}
