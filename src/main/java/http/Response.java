/*
 * An empty HTTP response type with no data of its own.
 */
package http;

public class Response {
}
