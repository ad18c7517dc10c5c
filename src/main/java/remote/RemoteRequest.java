/*
 * Holds a query string and writes only that string into a parcel.
 */
package remote;

import android.os.Parcel;

public class RemoteRequest {
    public final String query;

    public RemoteRequest(String query) {
        this.query = query;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
    }
}
