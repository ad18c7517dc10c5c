// Stand-in for the camera library's list of device quirks.
package androidx.camera.core.impl;

import java.util.List;

public class Quirks {
    private final List<?> quirks;

    public Quirks(List<?> quirks) {
        this.quirks = quirks;
    }

    /** The listed quirk of that class, or null when it is not listed. */
    public <T> T get(Class<T> type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return type.cast(quirk);
            }
        }
        return null;
    }
}
