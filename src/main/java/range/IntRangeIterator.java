/*
 * Yields ints from first towards last by step, and is empty from the start when step points away
 * from last.
 */
package range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {

    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    public IntRangeIterator(int first, int last, int step) {
        super();
        this.step = step;
        this.end = last;
        boolean hasNext = true;
        if (step > 0 ? first > last : first < last) {
            hasNext = false;
        }

        this.hasNext = hasNext;
        // An empty iterator starts at last, so the first nextInt matches end and throws.
        this.next = hasNext ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // Exhaustion is detected only by reaching end exactly, so last must be a whole number of
        // steps from first; e.g. 1..5 with step 2 yields 1, 3, 5.
        if (value == this.end) {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }

            this.hasNext = false;
        } else {
            this.next = this.step + value;
        }

        return value;
    }
}
