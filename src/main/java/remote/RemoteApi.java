/*
 * An empty remote API type with no fields or methods.
 */
package remote;

public class RemoteApi {
}
