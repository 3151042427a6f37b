package tube42.same.game;

/**
 * A tile of the board: its colour (4 = empty), the slot it was made for, the grid slot it goes
 * back to after a move, and the move it is making.
 */
public final class Cell {
    private int id, index, color;
    private int fromX, fromY, toX, toY;

    public Cell(int id) {
        this.id = id;
        // The index starts as the slot the tile was made for.
        this.index = id;
        this.color = 4;
    }

    /**
     * Copies everything but id, which stays with this object.
     */
    public final void copyFrom(Cell c) {
        color = c.color;
        index = c.index;
        fromX = c.fromX;
        fromY = c.fromY;
        toX = c.toX;
        toY = c.toY;
    }

    public final int getId() { return id; }

    public final int getColor() { return color; }
    public final void setColor(int color) { this.color = color; }

    public final int getIndex() { return index; }
    public final void setIndex(int index) { this.index = index; }

    /** starts a move from grid position (x0, y0) to (x1, y1) */
    public final void moveTo(int x0, int y0, int x1, int y1) {
        fromX = x0;
        fromY = y0;
        toX = x1;
        toY = y1;
    }

    /** pixel offset from the board origin at time t of tMax */
    public final int getX(int t, int tMax, int cellSize) {
        // Multiplies before dividing, so the move goes pixel by pixel: from 2 to 5 at t 5 of 10
        // with 16 px cells gives 32 + 48*5/10 = 56. tMax must not be 0.
        return fromX * cellSize + (toX - fromX) * cellSize * t / tMax;
    }

    public final int getY(int t, int tMax, int cellSize) {
        return fromY * cellSize + (toY - fromY) * cellSize * t / tMax;
    }
}
