/*
 * Holds one AtomicInteger in a read-only property; its count stays mutable.
 */
package atomic

import java.util.concurrent.atomic.AtomicInteger

class AtomicHolder(val value: AtomicInteger)
