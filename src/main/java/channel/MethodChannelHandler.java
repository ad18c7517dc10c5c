/*
 * Handles an incoming method call and answers it through the given result sink.
 */
package channel;

public interface MethodChannelHandler {
    void onMethodCall(MethodCall call, ResultSink sink);
}
