/*
 * Closed integer range from first to last inclusive, stepping by 1; it is empty whenever first
 * exceeds last, and all empty ranges compare equal and hash to -1.
 */
package range;

public final class IntRange extends IntProgression implements range.ClosedRange {

    public final boolean contains(int value) {
        // For an empty range no value passes both checks, e.g. 1..0 contains nothing.
        return this.first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            if (this.isEmpty() && ((IntRange) obj).isEmpty()) {
                return true;
            } else {
                IntProgression other = (IntProgression) obj;
                if (this.first != other.first) {
                    return false;
                } else if (this.last != other.last) {
                    return false;
                } else return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public Comparable<Integer> getEndInclusive() {
        return this.last;
    }

    @Override
    public Comparable<Integer> getStart() {
        return this.first;
    }

    @Override
    public final int hashCode() {
        // Non-empty ranges hash as first * 31 + last, e.g. 2..5 gives 67.
        return this.isEmpty() ? -1 : this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        // Empty ranges print their bounds too, so EMPTY shows as 1..0.
        return this.first + ".." + this.last;
    }

    public static final IntRange EMPTY = new IntRange(1, 0);

    public IntRange(int first, int last) {
        super(first, last, 1);
    }
}
