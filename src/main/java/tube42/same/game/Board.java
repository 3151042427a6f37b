package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Game engine class that maintains the state of the current mesh.
 */
public class Board {

    /** Array containing the tiles. */
    private Cell cells[], view[];
    private int size, rows;

    /**
     * Creates a new empty mesh. The given dimensions are ignored, the mesh is always 10x12.
     */
    public Board(int size, int rows) {
        this.size = 10;
        this.rows = 12;

        this.cells = new Cell[120];
        this.view = new Cell[120];
        for(int i = 0; i < this.cells.length; i++) this.cells[i] = new Cell(i);
        resetView();
    }

    /** (re)sets the view equal to the board */
    public final void resetView() {
        for(int i = 0; i < this.view.length; i++) {
            this.view[i] = this.cells[i];
        }
    }

    /** makes the content of this board identical to the given one */
    final void copyFrom(Board b) {
        // reset the views first
        resetView();
        // Cells are copied by value. The view entries are then remapped by index onto this board's
        // own cells, so the two boards share no Cell objects.
        for(int i = 0; i < this.view.length; i++) this.cells[i].copyFrom(b.cells[i]);
        for(int i = 0; i < this.view.length; i++) {
            if(b.view[i] == null) this.view[i] = null;
            else this.view[i] = this.cells[b.view[i].getIndex()];
        }
    }

    /** return cell at given index */
    public final Cell getCell(int idx) {
        return (idx == -1) ? null : cells[idx];
    }
    /** get the color at given position, such that 0,0 is top-left */
    public final int colorAt(int x, int y){
        // Row-major index with a width of 10, so (3,2) gives 23. There is no bounds check, and an
        // x outside 0..9 lands in another row.
        final int idx = x + y * this.size;
        return colorOfCell(idx);
    }

    /** sets the color at given position,
     * such that 0,0 is top-left 
     */
    public final void setColor(int x, int y, int c){
        final int idx = x + y * this.size;
        paintCell(idx, c);
    }

    /** return the cell visible at given position */
    public final Cell getViewCellAt(int x, int y) {
        final int idx = x + y * this.size;
        return view[idx];
    }

    /** set the cell at given posiiton */
    public final void setCell(int x, int y, Cell c) {
        final int idx = x + y * this.size;
        view[idx] = c;
    }

    /** get the color at given index */
    public final int colorOfCell(int idx) {
        final Cell  c = view[idx];
        // Color 4 means empty, and a null view slot reads as 4.
        return (c == null) ? 4 : c.getColor();
    }

    /** set the color of a cell at given index. Does *not* eliminate them */
    public final void paintCell(int idx, int cl) {
        final Cell  c = view[idx];
        if(c != null) c.setColor(cl);
    }

    /** Returns the tile occupying the given visual grid cell, or null. */
    public final Cell getViewCell(int idx) {
        return view[idx];
    }

    /** Sets the tile at the given visual grid cell. */
    public final void setViewCell(int idx, Cell cell) {
        view[idx] = cell;
    }

    /** Removes the tile at the given coordinate by setting the view cell to null. */
    public final void clearCellAt(int x, int y){
        setCell(x, y, null);
    }

    /** Removes the tile at the given visual grid cell. */
    public final void clearViewCell(int idx) {
        view[idx] = null;
    }

    /** Returns true if any pair of adjacent non-empty cells share the same color. */
    public final boolean hasMatch(){
        for(int j = 0; j < this.rows; j++) {
            for(int i = 0; i < this.size - 1; i++) {
                final int c1 = colorAt(i, j);
                final int c2 = colorAt(i + 1, j);
                // Empty neighbours are skipped so that two gaps never count as a match.
                if(c1 != 4 && c1 == c2) return true;
            }
        }
        for(int i = 0; i < this.size; i++) {
            for(int j = 0; j < this.rows - 1; j++) {
                final int c1 = colorAt(i, j);
                final int c2 = colorAt(i, j + 1);
                if(c1 != 4 && c1 == c2) return true;
            }
        }

        return false;
    }

    /** Counts non-empty board tiles. */
    public final int countTiles(){
        int count = 0;
        for(int i = 0; i < cells.length;i++)
        if(view[i] != null && view[i].getColor() != 4) count++;

        return count;
    }

    // --------------------------------------------------------------------------------
    // IOSerializable
    // --------------------------------------------------------------------------------
    /** Serializes the view-grid color configuration to the output stream. */
    public final void save(DataOutputStream os) throws IOException{
        final int N = cells.length;
        for(int i = 0; i < N; i++) {
            final Cell c = view[i];
            // Removed tiles are written as 4 so that load can restore them as null.
            os.writeInt((c == null) ? 4 : c.getColor());
        }

        // The fixed-size reserved block must match the 16 ints skipped in load.
        for(int i = 0; i < 16; i++) os.writeInt(0); // reserved for other uses
    }

    /** Reconstructs the view-grid color configuration from the input stream. */
    public final void load(DataInputStream is) throws IOException{
        final int N = cells.length;
        // resetView first points every slot back at its own cell, so setColor has a target. A 4
        // then removes the slot.
        resetView();
        for(int i = 0; i < N; i++) {
            final int c = is.readInt();
            if(c == 4) view[i] = null;
            else view[i].setColor(c);
        }

        for(int i = 0; i < 16; i++) is.readInt();
    }

    /** Creates a board without any cells. */
    public Board() {}
}
