package tube42.same.game;

/**
 * Helper class that holds tiles in a list.
 */
public final class TileList {
    private Cell[] items;
    private int count;

    /**
     * Creates a new list holding up to 120 tiles.
     *
     * @param n Ignored.
     */
    public TileList(int n){
        items = new Cell[ 120 ];
        count = 0;
    }

    /** Removes all entries from the list. */
    public final void clear(){
        // Only the count is reset. Old references stay in the array.
        count = 0;
    }

    /** Adds a cell reference to the list. */
    public final void add(final Cell cell){
        // There is no check beyond 120 slots, so a 121st add throws.
        items[count++] = cell;
    }

    /** Returns the cell at the given list position. */
    public final Cell get(int i){
        return items[i];
    }

    /** Returns the current number of entries in the list. */
    public final int size(){
        return count;
    }

}
