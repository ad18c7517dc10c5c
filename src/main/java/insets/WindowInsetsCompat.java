/*
 * An empty insets type passed to and returned from InsetsListener.
 */
package insets;

public class WindowInsetsCompat {
}
