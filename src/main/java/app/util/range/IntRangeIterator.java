/*
 * Iterates boxed Integers from first toward last, adding step after each value, and rejects
 * remove.
 */
package app.util.range;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int end;
    public boolean hasMore;
    public int current;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = true;
        // empty when the first value already lies beyond the end in the step's direction
        if (step > 0 ? first > last : first < last) {
            nonEmpty = false;
        }
        this.hasMore = nonEmpty;
        // When empty, current is parked on last, so next() takes the i == end branch with hasMore
        // false and throws NoSuchElementException.
        this.current = !nonEmpty ? last : first;
    }

    public final boolean hasNext() {
        return this.hasMore;
    }

    public final Object next() {
        int i = this.current;
        // Example: first 1, last 7, step 3 yields 1, 4, 7; at 7 hasMore turns false and current
        // stays 7.
        if (i == this.end) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.current = i + this.step;
        }
        return Integer.valueOf(i);
    }

    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
