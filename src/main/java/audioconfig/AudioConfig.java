package audioconfig;

import java.util.Collections;
import java.util.List;

public final class AudioConfig {
    public static final List DEFAULT_LIST = Collections.emptyList();
}
