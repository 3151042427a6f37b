/*
 * Draws each board cell as a bordered shape, cell by cell rather than grouped by color. Color 0 is
 * a square outline with a square fill, the other colors are bordered discs, and color 2 also gets
 * an inner dot.
 */
package tube42.same.render;

import javax.microedition.lcdui.Graphics;

import tube42.same.game.Level;
import tube42.same.screen.Palette;

/*
 * Paint by use of simple shapes
 * */
public class ShapeRenderer extends TileRenderer
{
    public ShapeRenderer(int width, int height, int originX, int originY, int cellSize)
    {
        super(width, height, originX, originY, cellSize);
    }

    // --------------------------------------------------------------------------

    protected void paintGrid(Graphics g, Level level)
    {
        // paintCell sets two or three colors for every cell, so the color-batched grid loop of
        // TileRenderer does not apply here; cells are visited column by column over the 10 by 12
        // board.
        int px = originX;
        for(int x = 0; x < 10; x++) {
            int py = originY;
            for(int y = 0; y < 12; y++) {
                paintCell(g, px, py, level.colorAt(x, y) , drawSize);
                py += cellSize;
            }
            px += cellSize;
        }
    }

    protected void paintCell(Graphics g, int px, int py, int color, int drawSize)
    {
        if(color == 4) return;

        g.setColor(Palette.textColors[color]);
        if(color == 0) {
            px ++;
            py ++;
            drawSize -= 2;
            g.drawRect(px, py, drawSize, drawSize);
        } else {
            g.fillArc(px, py, drawSize, drawSize, 0 , 360);
        }


        // adj for border
        drawSize -= 2;
        // Example with drawSize 15 and color 1: the border disc is 15 wide at px and the fill disc
        // is 13 wide at px+1. For color 0 both shifts add up: the outline sits at px+1 spanning 14
        // pixels and the fill is 12 by 12 at px+2.
        px ++;
        py ++;

        // paint main part

        g.setColor(Palette.gradientColors[color]);
        if(color == 0) {
            g.fillRect(px, py, drawSize + 1, drawSize + 1);
        } else {
            g.fillArc(px, py, drawSize, drawSize, 0 , 360);
        }


        // color 2 gets an inner dot
        if(color == 2) {
            g.setColor(Palette.cursorColors[color]);
            // With drawSize 15 the fill size is 11, so the dot is 2 pixels wide and sits 2 pixels
            // into the fill.
            int d2 = drawSize / 4;
            g.fillArc(px + d2, py + d2, d2, d2, 0 , 360);
        }
    }
}
