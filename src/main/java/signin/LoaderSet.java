package signin;

import java.util.HashSet;
import java.util.Set;

public final class LoaderSet {
    /** The entries shared by the sign-in loaders; also their lock. */
    public static final Set<Object> ENTRIES = new HashSet<>();
}
