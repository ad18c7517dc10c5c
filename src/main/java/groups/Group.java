/*
 * Holds long ids; the varargs array is stored as passed, without copying.
 */
package groups;

public class Group {
    public final long[] ids;

    public Group(long... ids) {
        this.ids = ids;
    }
}
