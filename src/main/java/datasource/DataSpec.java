/*
 * Carries the URI that a data load reads from, fixed at construction.
 */
package datasource;

import android.net.Uri;

public class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
