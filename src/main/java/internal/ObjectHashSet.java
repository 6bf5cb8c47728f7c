/*
 * Insert-only open-addressing hash set: elements sit in a power-of-two array at a slot taken from
 * a multiplied and bit-folded hashCode, with linear probing on collisions. add skips elements
 * equal to ones already present and doubles the array once size reaches three quarters of its
 * capacity. shiftBack supports removal by closing the gap left in a probe chain, so later lookups
 * never stop early at a false empty slot.
 */
package internal;

public final class ObjectHashSet<T> {
    public T[] table;
    public int mask;
    public int size;
    public int threshold;

    public ObjectHashSet() {
        // numberOfLeadingZeros(15) is 28, so the start capacity is 1 << 4 = 16, giving mask 15 and
        // threshold 12.
        int initialCapacity = 1 << (32 - Integer.numberOfLeadingZeros(15));
        this.mask = initialCapacity - 1;
        this.threshold = (int) ((float) initialCapacity * 0.75F);
        this.table = (T[]) new Object[initialCapacity];
    }

    /**
     * The element must not be null, because its hashCode is called. A free slot takes it directly,
     * an equal element makes this a no-op, and otherwise probing moves one slot at a time,
     * wrapping through the mask.
     */
    public final void add(Object element) {
        T[] currentTable = this.table;
        int currentMask = this.mask;

        // Open addressing with linear probing; the multiplier spreads the hash bits.
        int hash = element.hashCode() * 0x9E3779B9;
        int index = (hash ^ (hash >>> 16)) & currentMask;
        T existing = currentTable[index];

        if (existing == null) {
            currentTable[index] = (T) element;
            int currentSize = this.size;
            int nextSize = currentSize + 1;
            this.size = nextSize;
            // Example: with capacity 16 the twelfth distinct insert reaches threshold 12 and
            // doubles the table to 32, with the new threshold 24.
            if (nextSize >= this.threshold) {
                T[] oldTable = this.table;
                int oldSize = oldTable.length;
                int newCapacity = oldSize << 1;
                int newMask = newCapacity - 1;
                Object[] newTable = new Object[newCapacity];
                int remainingElements = this.size;

                // Walks the old array downward from the end, skipping empty slots, until exactly
                // size elements have been moved; this works because size counts every occupied
                // slot.
                while (true) {
                    if (remainingElements == 0) {
                        break;
                    }
                    remainingElements--;
                    do {
                        oldSize--;
                        existing = oldTable[oldSize];
                    } while (existing == null);

                    int newHash = existing.hashCode() * 0x9E3779B9;
                    int newIndex = (newHash ^ (newHash >>> 16)) & newMask;

                    // Elements in the old table are already distinct, so rehashing only needs to
                    // find a free slot and makes no equality check.
                    if (newTable[newIndex] != null) {
                        do {
                            newIndex = (newIndex + 1) & newMask;
                        } while (newTable[newIndex] != null);
                    }
                    newTable[newIndex] = oldTable[oldSize];
                }

                this.mask = newMask;
                this.threshold = (int) ((float) newCapacity * 0.75F);
                this.table = (T[]) newTable;
            }
        } else if (!existing.equals(element)) {
            // Keeps probing until it finds an equal element (nothing to do) or an empty slot
            // (insert and resize as in the direct case).
            do {
                index = (index + 1) & currentMask;
                existing = currentTable[index];
                if (existing == null) {
                    currentTable[index] = (T) element;
                    int currentSize = this.size;
                    int nextSize = currentSize + 1;
                    this.size = nextSize;
                    if (nextSize >= this.threshold) {
                        T[] oldTable = this.table;
                        int oldSize = oldTable.length;
                        int newCapacity = oldSize << 1;
                        int newMask = newCapacity - 1;
                        Object[] newTable = new Object[newCapacity];
                        int remainingElements = this.size;

                        while (true) {
                            if (remainingElements == 0) {
                                break;
                            }
                            remainingElements--;
                            do {
                                oldSize--;
                                existing = oldTable[oldSize];
                            } while (existing == null);

                            int newHash = existing.hashCode() * 0x9E3779B9;
                            int newIndex = (newHash ^ (newHash >>> 16)) & newMask;
                            if (newTable[newIndex] != null) {
                                do {
                                    newIndex = (newIndex + 1) & newMask;
                                } while (newTable[newIndex] != null);
                            }
                            newTable[newIndex] = oldTable[oldSize];
                        }
                        this.mask = newMask;
                        this.threshold = (int) ((float) newCapacity * 0.75F);
                        this.table = (T[]) newTable;
                    }
                    return;
                }
            } while (!existing.equals(element));
        }
    }

    // Backward-shift deletion: moves later entries of the probe chain into the freed slot.
    public final void shiftBack(int emptyIndex, int mask, Object[] nodes) {
        // The caller must already have located the removed element at emptyIndex and must pass the
        // live array and its mask.
        --this.size;

        while (true) {
            int nextIndex = (emptyIndex + 1) & mask;
            Object node;
            while (true) {
                node = nodes[nextIndex];
                if (node == null) {
                    // An empty slot ends the probe chain, so the last vacated slot is cleared and
                    // the shifting stops.
                    nodes[emptyIndex] = null;
                    return;
                }

                int rawHash = node.hashCode() * 0x9E3779B9;
                int hash = (rawHash ^ rawHash >>> 16) & mask;
                // An entry may fill the gap only if its home slot does not lie cyclically in
                // (emptyIndex, nextIndex]. Example with mask 15: gap 3, entry at 5 with home 2
                // moves, but one with home 4 stays. When the chain wraps, as with gap 14 and entry
                // at 1, an entry with home 13 moves.
                if (emptyIndex <= nextIndex) {
                    if (emptyIndex >= hash || hash > nextIndex) {
                        break;
                    }
                } else if (emptyIndex >= hash && hash > nextIndex) {
                    break;
                }

                nextIndex = (nextIndex + 1) & mask;
            }

            // Moves the entry back into the gap; its old slot becomes the new gap, and the scan
            // continues from there.
            nodes[emptyIndex] = node;
            emptyIndex = nextIndex;
        }
    }
}
