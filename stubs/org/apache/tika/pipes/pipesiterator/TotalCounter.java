// Stand-in for Tika's counter of the documents a pipes iterator will give.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
    long getTotalCount();
}
