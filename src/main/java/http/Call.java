/*
 * A marker interface for an HTTP call that declares no methods.
 */
package http;

public interface Call {
}
