/*
 * Lets a caller hand over a BreadcrumbReceiver through setReceiver.
 */
package receivers;

import crashlog.BreadcrumbReceiver;

public interface Receiver {
    void setReceiver(BreadcrumbReceiver receiver);
}
