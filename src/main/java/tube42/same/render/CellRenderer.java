/*
 * Base for the board renderers: it stores the board origin, screen size and cell pitch, and
 * derives drawSize, the pixel size a cell is actually drawn at, while each subclass supplies
 * paint.
 */
package tube42.same.render;

import javax.microedition.lcdui.Graphics;

import tube42.same.game.Level;

public abstract class CellRenderer
{
    protected int originX;
    protected int originY;
    protected int height;
    protected int width;
    protected int cellSize;
    protected int drawSize;

    // --------------------------------------------------------------------------

    public CellRenderer(int width, int height, int originX, int originY, int cellSize)
    {
        this.originX = originX;
        this.originY = originY;
        this.cellSize = cellSize;
        this.width = width;
        this.height = height;
        drawSize = cellSize;

        // shrink a bit on larger screens
        if(width > 160 && height > 160) drawSize--;

        // Example: a 360 by 360 screen with cellSize 24 gives 23, then 22, and the even-size step
        // below makes it 21; a 176 by 208 screen with cellSize 16 gives 15, which is already odd
        // and stays.
        if(width > 240 && height > 240) drawSize--;

        // pull back to uneven size
        if((drawSize  & 1) == 0) drawSize--;

        // too small?
        if(drawSize < 3) drawSize = 3;

    }

    // --------------------------------------------------------------------------

    public abstract void paint(Graphics g, Level level);

    // --------------------------------------------------------------------------

}
