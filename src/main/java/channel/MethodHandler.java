/*
 * Handles an incoming message; the reply goes out through the given SessionHandle.
 */
package channel;

import camera.SessionHandle;

public interface MethodHandler {
    void onMessage(Object message, SessionHandle reply);
}
