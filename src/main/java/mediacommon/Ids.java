package mediacommon;

import java.util.UUID;

public final class Ids {
    /** The nil UUID: no DRM scheme. */
    public static final UUID DEFAULT = new UUID(0L, 0L);
}
