/*
 * Holds a DASH manifest's top-level values: whether it is dynamic, its publish time in
 * milliseconds, its location, its UTC timing and its periods. getPeriod reads the list directly,
 * so an out-of-range index throws IndexOutOfBoundsException.
 */
package manifest;

import android.net.Uri;

import java.util.List;

import support.UtcTiming;

public class DashManifest {
    public final boolean dynamic;
    public final long publishTimeMs;
    public final Uri location;
    public final UtcTiming utcTiming;
    public final List<Period> periods;

    public DashManifest(boolean dynamic, long publishTimeMs, Uri location, UtcTiming utcTiming, List<Period> periods) {
        this.dynamic = dynamic;
        this.publishTimeMs = publishTimeMs;
        this.location = location;
        this.utcTiming = utcTiming;
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
