/*
 * A network request that holds its response listener, a lock object and a delivered flag for
 * callers to guard, and a copy-on-write list of marker names that can be appended while it is
 * being read.
 */
package request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import response.NetworkResponse;

public class NetworkRequest {
    public final Object lock = new Object();
    public boolean responseDelivered;
    public final List<String> markers = new CopyOnWriteArrayList<>();
    public final Consumer<NetworkResponse> listener;

    public NetworkRequest(Consumer<NetworkResponse> listener) {
        this.listener = listener;
    }

    public void addMarker(String name) {
        // Duplicate names are kept, and each add copies the backing array.
        markers.add(name);
    }
}
