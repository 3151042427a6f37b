/*
 * Replaces the shapes of its parents with sprite frames from SpriteCache. Board cells and moving
 * pieces use the brick sprite with the frame picked by cell color, and moving pieces also leave a
 * two-step particle trail. Both sprites are fetched once in the constructor and may be null; each
 * method checks them and skips its sprite drawing when they are. The enlarged cursor cell still
 * uses ShapeRenderer shapes, because a sprite frame cannot be drawn at another size.
 */
package tube42.same.render;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import tube42.same.game.AppInfo;
import tube42.same.game.Cell;
import tube42.same.game.Level;
import tube42.same.game.SpriteCache;
import tube42.same.game.TileList;

/*
 * Paint by use of sprites.
 * */
public final class SpriteRenderer extends ShapeRenderer
{
    /**
     * Frames are indexed by cell color; may be null, which every use checks.
     */
    private Sprite frameSprite;   // the cells
    private Sprite particleSprite;   // the trail of moving pieces

    public SpriteRenderer(int width, int height, int originX, int originY, int cellSize)
    {
        super(width, height, originX, originY, cellSize);

        frameSprite = SpriteCache.getBricks(cellSize);
        particleSprite = SpriteCache.getParticles(cellSize);
    }

    // --------------------------------------------------------------------------

    protected final void paintPieces(Graphics g, Level level)
    {
        TileList pieces = level.getPieces();
        int n = pieces.size();
        if(n > 0) {
            // clamp the animation timer
            int timer = level.getStateTime();
            int maxTimer = AppInfo.SPEED_DELAYS[AppInfo.selectedSpeed];
            if(timer < 0) timer = 0;
            if(timer > maxTimer) timer = maxTimer;

            if(particleSprite != null) {

                // The trail sits at one third and two thirds of the clamped time, behind the
                // piece; for timer 10, t0 is 3 and timer2 is 6. It is painted before the pieces so
                // the pieces cover it.
                int t0 = timer / 3;
                int timer2 = 2*t0;

                for(int i = 0; i < n; i++) {
                    Cell p = pieces.get(i);

                    // paint both trail positions
                    int px1 = originX + p.getX(timer2, maxTimer, cellSize);
                    int px2 = originX + p.getX(t0, maxTimer, cellSize);

                    int py1 = originY + p.getY(timer2, maxTimer, cellSize);
                    int py2 = originY + p.getY(t0, maxTimer, cellSize);


                    int fr = p.getColor();
                    particleSprite.setFrame(fr);

                    particleSprite.setRefPixelPosition(px1, py1);
                    particleSprite.paint(g);

                    particleSprite.setRefPixelPosition(px2, py2);
                    particleSprite.paint(g);
                }
            }

            // Pieces are still painted when there is no particle sprite; paintCell then draws them
            // only if frameSprite exists.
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

    public final void paintGrid(Graphics g, Level level)
    {
        // Without the brick sprite the board is left unpainted; there is no fallback to shapes
        // here.
        if(frameSprite == null) return;

        // loop by frame to minimize sprite frame switching
        for(int fr = 0; fr < 4; fr++) {
            frameSprite.setFrame(fr);
            int px = originX;
            for(int x = 0; x < 10; x++) {
                int py = originY;
                for(int y = 0; y < 12; y++) {
                    int color = level.colorAt(x, y);
                    // Cells whose color is outside 0 to 3, such as 4, match no frame and stay
                    // blank.
                    if(color == fr) {
                        frameSprite.setRefPixelPosition(px, py);
                        frameSprite.paint(g);
                    }
                    py += cellSize;
                }
                px += cellSize;
            }
        }
    }

    protected final void paintCell(Graphics g, int px, int py, int color, int drawSize)
    {
        if(color == 4) return; 

        if(frameSprite != null) {
            // drawSize is ignored here: the frame has whatever size the cache built for cellSize.
            frameSprite.setFrame(color);
            frameSprite.setRefPixelPosition(px, py);
            frameSprite.paint(g);
        }
    }

    protected final void paintShadowCell(Graphics g, int px, int py, int drawSize, int color)
    {
        if(color != 4) {
            final int dx = drawSize / 4;
            final int dy = drawSize / 4;
            px -= dx;
            py -= dy;
            drawSize += 2 * (drawSize / 4);
            // The sprite paintCell ignores drawSize, so the enlarged cursor cell is drawn with
            // ShapeRenderer shapes instead; for drawSize 15 it is 21 wide and starts 3 pixels up
            // and left of the cell.
            super.paintCell(g, px, py, color, drawSize);
            ShapeRenderer.drawHighlight(g, px-1, py-1, drawSize + 2, 1); 
        }
    }
}
