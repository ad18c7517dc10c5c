// Stand-in for Tika's async processor under the member names called here.
package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

public class AsyncProcessor {
    public volatile long totalCount = -1;

    /** Takes the counter's total into the processor. */
    public static void a(AsyncProcessor processor, TotalCounter counter) {
        processor.totalCount = counter.getTotalCount();
    }
}
