/*
 * Keeps an int count, starting from the given value, that increment raises.
 */
package support;

public class Counter {
    public int count;

    public Counter(int start) {
        count = start;
    }

    public void increment(int by) {
        count += by;
    }
}
