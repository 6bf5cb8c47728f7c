package range;

/**
 * A range of comparable values from start to endInclusive, both bounds included.
 */
public interface ClosedRange<T extends Comparable<? super T>> {
    T getStart();

    T getEndInclusive();

    // Empty when the start lies after the end.
    default boolean isEmpty() {
        return getStart().compareTo(getEndInclusive()) > 0;
    }
}
