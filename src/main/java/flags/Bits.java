/*
 * Keeps only the bits of value that are also set in bits: mask(6, 3) is 2.
 */
package flags;

public final class Bits {
    public static int mask(int value, int bits) {
        return value & bits;
    }
}
