/*
 * An empty network response type that is handed to a request's listener.
 */
package response;

public class NetworkResponse {
}
