/*
 * Holds the CrashLog it was built with, in a final public field.
 */
package crashlog;

public class BreadcrumbReceiver {
    public final CrashLog log;

    public BreadcrumbReceiver(CrashLog log) {
        this.log = log;
    }
}
