package range;

/**
 * Ints from first to last, going by step. last is the final value actually reached from first,
 * so it can lie before the end the progression was built with.
 */
public class IntProgression {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    public boolean isEmpty() {
        return step > 0 ? first > last : first < last;
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    // The last value of start, start + step, ... that does not pass end.
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }
}
