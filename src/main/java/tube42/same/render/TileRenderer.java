/*
 * Paints the board with plain filled shapes and fixes the layer order that all renderers share:
 * the 10 by 12 grid, then the cursor highlight in normal state, then moving pieces, then the bonus
 * number, each layer drawing over the one before. Grid, pieces and cursor cell go through the
 * overridable paintGrid, paintPieces, paintCell and paintShadowCell, so a subclass changes how
 * cells look without changing the order. The grid loop sets the fill color once per color instead
 * of once per cell.
 */
package tube42.same.render;

import javax.microedition.lcdui.Graphics;

import tube42.same.game.AppInfo;
import tube42.same.game.Cell;
import tube42.same.game.Level;
import tube42.same.game.TileList;
import tube42.same.screen.NumberPainter;
import tube42.same.screen.Palette;

/*
 * tweaks performance by filling cells based on color.
 * */
public class TileRenderer extends CellRenderer
{
    public TileRenderer(int width, int height, int originX, int originY, int cellSize)
    {
        super(width, height, originX, originY, cellSize);
    }

    // --------------------------------------------------------------------------

    public final void paint(Graphics g, Level level)
    {
        // paint is final so no subclass can change this order; the grid goes first because the
        // cursor and the pieces are drawn on top of it.
        paintGrid(g, level);

        /* special paint */
        {
            // render the highlight
            if(level.getState() == Level.STATE_NORMAL) {
                int cx = level.getCursorX();
                int cy = level.getCursorY();
                // The cursor color is used only by style 3; colorAt must accept the cursor
                // position.
                int color = level.colorAt(cx, cy);

                // Example: cursor 2,3 with cellSize 16 and origin 4,20 gives a cell corner of
                // 36,68.
                int px = originX + cx * cellSize;
                int py = originY + cy * cellSize;

                // A cursor style other than 0 to 3 matches no case and draws nothing.
                switch(AppInfo.selectedCursor) {
                case 0: // frame
                        {
                            drawHighlight(g, px, py , drawSize, 3);
                        }
                        break;

                case 1: // 2 lines 
                        {
                            int red = 0xFF3030;
                            // Both diagonals run from 4 pixels before the cell to 4 pixels past
                            // its drawn size, so the cross reaches beyond the cell on every side.
                            int py2 = py + drawSize + 4;
                            int px2 = px + drawSize + 4;
                            py = py - 4;
                            px = px - 4;

                            g.setColor(red);
                            g.drawLine(px, py, px2, py2);
                            g.drawLine(px, py2, px2, py);
                        }
                        break;

                case 2: // thin frame
                        {
                            drawHighlight(g, px, py , drawSize, 1);
                        }
                        break;

                case 3:
                        {
                            // color 4 gets a plain frame
                            if(color == 4) {
                                drawHighlight(g, px, py , drawSize, 1);
                            } else {
                                // paintShadowCell enlarges the cell around its centre
                                paintShadowCell(g, px, py, drawSize, color);
                            }
                        }
                        break;
                }

            }
        }

        // Pieces come after the cursor, so moving tiles are drawn over the highlight.
        paintPieces(g, level);


        // paint number :v)
        {
            int s = level.getState();
            // While a group is removed and the tiles drop, the bonus is drawn over everything,
            // centered on the screen rather than the board.
            if(s == Level.STATE_NORMAL_ANIM || s == Level.STATE_GROUP_REMOVED
               || s == Level.STATE_DROP_START || s == Level.STATE_DROP_ANIM)
            {

                // This is half of the screen size given at construction, so the number does not
                // depend on originX or originY.
                int px = width / 2;
                int py = height / 2;

                NumberPainter.drawNumber(g, px, py, level.getBonus());
            }
        }
    }

    protected void paintPieces(Graphics g, Level level)
    {
        TileList pieces = level.getPieces();
        int n = pieces.size();
        if(n > 0) {
            // clamp the animation timer
            int timer = level.getStateTime();
            // selectedSpeed must index into SPEED_DELAYS. The clamp keeps getX and getY inside
            // 0 to maxTimer even when the state time overshoots.
            int maxTimer = AppInfo.SPEED_DELAYS[AppInfo.selectedSpeed];
            if(timer < 0) timer = 0;
            if(timer > maxTimer) timer = maxTimer;

            // Each piece goes through paintCell so subclasses can change its look; the offsets
            // from getX and getY are added to the board origin.
            for(int i = 0; i < n; i++) {
                Cell p = pieces.get(i);
                paintCell (g,
                        originX + p.getX(timer, maxTimer, cellSize),
                        originY + p.getY(timer, maxTimer, cellSize),
                        p.getColor() , drawSize
                        );
            }
        }
    }

    private static void setFillColor(Graphics g, int color)
    {
        // color is used as an index into Palette.gradientColors; callers either return early for 4
        // or loop only over 0 to 3.
        g.setColor(Palette.gradientColors[color]);
    }
    private static void fillShape(Graphics g,
            int px, int py, int color, int drawSize)
    {
        if(color == 0) {
            // The square is one pixel wider than drawSize, for example 16 by 16 when drawSize is
            // 15, while the disc stays drawSize wide.
            drawSize++;
            g.fillRect(px , py, drawSize, drawSize);
        } else {
            g.fillArc(px, py, drawSize, drawSize, 0 , 360);
        }
    }











    protected void paintCell(Graphics g, int px, int py, int color, int drawSize)
    {
        if(color == 4) return; // lets go with gaps at open area

        setFillColor(g, color);
        fillShape(g, px, py, color, drawSize);
    }

    protected void paintGrid(Graphics g, Level level)
    {
        // Each color pass visits all 120 cells and fills only the matching ones, so setColor runs
        // four times per frame rather than once per cell; colors outside 0 to 3 are never painted.
        for(int current_color = 0; current_color < 4; current_color++) {
            // set color
            setFillColor(g, current_color);

            int px = originX;
            for(int x = 0; x < 10; x++) {
                int py = originY;
                for(int y = 0; y < 12; y++) {

                    int color = level.colorAt(x, y);
                    if(color == current_color) fillShape(g, px, py, color, drawSize);
                    py += cellSize;
                }
                px += cellSize;
            }
        }
    }

    // draw highlight frames around a cell in position (px, py)
    protected static void drawHighlight(Graphics g, int px, int py, int drawSize, int size)
    {
        int color = 0xFF3030;
        g.setColor(color);

        // Each pass draws three nested 1-pixel frames, each one pixel larger per side, then skips
        // 3 pixels. Example: px 10, drawSize 15, size 1 gives rectangles at 9 (17 wide), 8 (19)
        // and 7 (21); with size 3 the next band starts at 3, leaving a 3-pixel gap.
        for(int k = 0; k < size ; k++) {
            for(int i = 0; i < 3; i++) {
                px--;
                py--;
                drawSize += 2;
                g.drawRect(px, py , drawSize, drawSize);
            }
            px -= 3;
            py -= 3;
            drawSize += 6;
        }
    }

    // draw an enlarged cell around position (px, py) with a highlight frame
    protected void paintShadowCell(Graphics g, int px, int py, int drawSize, int color)
    {
        if(color == 4 ) return; // nothing to draw for color 4

        // Example: drawSize 15 gives a shift of 3 left and up and a new size of 21.
        final int dx = drawSize / 4;
        final int dy = drawSize / 4;

        px -= dx;
        py -= dy;
        drawSize += 2*(drawSize/4);

        // paintCell dispatches to the subclass version, so a subclass whose paintCell ignores
        // drawSize would not enlarge the cell; the highlight band is drawn just outside the
        // enlarged size either way.
        paintCell(g, px, py, color, drawSize);
        drawHighlight(g, px-1, py-1, drawSize + 2, 1); 
    }
}
