/*
 * Stores ints in an array that doubles when full; clear only resets the count, so the array keeps
 * its grown size.
 */
package tube42.lib.util;

/**
 * A growable list of ints.
 */
public final class IntList {
    private int[] items;
    private int count;

    public IntList() {
        items = new int[16];
        count = 0;
    }

    public final int size() {
        return count;
    }

    public final void clear() {
        count = 0;
    }

    public final void add(int v) {
        // A full array doubles, so 16 slots become 32 on the seventeenth add.
        if(count == items.length) {
            int[] ni = new int[2 * items.length];
            System.arraycopy(items, 0, ni, 0, count);
            items = ni;
        }
        items[count++] = v;
    }

    public final int get(int i) {
        return items[i];
    }
}
