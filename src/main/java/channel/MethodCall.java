/*
 * Holds one platform method call: the method name and its untyped arguments.
 */
package channel;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
