/*
 * Declares an empty interface with no members to implement.
 */
package spec;

public interface CheckContext {
}
