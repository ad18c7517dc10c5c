/*
 * Declares an empty interface with no methods.
 */
package tracking;

public interface Tracker {
}
