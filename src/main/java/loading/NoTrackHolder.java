/*
 * Each constructor sets one field. The duration form leaves dataSpec null, and the DataSpec form
 * leaves loadDurationMs at 0.
 */
package loading;

import datasource.DataSpec;

/** The load-event information that listeners receive. */
public class NoTrackHolder {
    public final long loadDurationMs;
    public final DataSpec dataSpec;

    public NoTrackHolder(long loadDurationMs) {
        this.loadDurationMs = loadDurationMs;
        this.dataSpec = null;
    }

    public NoTrackHolder(DataSpec dataSpec) {
        this.loadDurationMs = 0;
        this.dataSpec = dataSpec;
    }
}
