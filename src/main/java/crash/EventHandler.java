/*
 * Receives a named event together with its parameters in a Bundle.
 */
package crash;

import android.os.Bundle;

public interface EventHandler {
    void onEvent(String name, Bundle params);
}
