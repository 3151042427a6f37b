/*
 * Draws the locally stored high-score table read from GameController, one name and score per row,
 * with the entry at getLastScoreIndex highlighted. A two-button grid at the top posts a back event
 * or an achievements event to the listener. paint builds the grid and reads its height whenever
 * the screen size changes, and key and pointer input are mapped through that grid. There is no
 * animation; the timer callbacks do nothing.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Widget;
import tube42.lib.canvas.timed.TimedTask;
import tube42.lib.ui.list.ButtonGrid;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.Entry;

/**
 * High score
 */

public final class HighScoresScreen extends Widget implements TimedTask
{
    /**
     * Rows use a small monospace system font, while the title uses DisplayMode slot 2.
     */
    private static final Font titleFont = DisplayMode.fonts[2];
    private static final Font rowFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private MessageHandler listener;
    private ButtonGrid menu;
    
    private int width;
    private int height;
    private int menuHeight;
    private int backEvent;
    private int achievementsEvent;
    

    public HighScoresScreen(MessageHandler listener, int f, int e)
    {
        this.listener = listener;
        this.backEvent = 213;
        this.achievementsEvent = 214;
        // A size of -1 forces the grid and layout to be built on the first paint.
        this.width = -1;
        this.height = -1;
            
        menu = null;
    }

    // ----------------------------------------------------------------------
    // TimedTask
    // ----------------------------------------------------------------------
    public final int getRemaining() {
        // Static screen; onElapsed never asks for a repaint.
        return 0;
    }

    public final boolean onElapsed(int elapsed) {
        return false;
    }

    // ----------------------------------------------------------------------
    // callbacks
    // ----------------------------------------------------------------------

    private void onMenuAction(int index)
    {
        // When the grid reports three items, button 1 is ignored and button 2 takes over the
        // achievements action; with any other count the indexes are used as they are.
        if (menu.getItemCount() == 3) {
            if(index == 1) return;
            else if(index == 2) index = 1;
        }
        
        if(index == 0) { 
            MessageHub.post(listener, backEvent, this, null);

        } else if(index == 1) {
            MessageHub.post(listener, achievementsEvent, this, null);
        }
    }

    // ----------------------------------------------------------------------
    // rendering
    // ----------------------------------------------------------------------

    public final void paint(Graphics g, int screenWidth, int screenHeight)
    {
        final int MARGIN_Y = 10;
        final int MARGIN_X = 10;
        
        if (width != screenWidth || height != screenHeight) {
            width = screenWidth;
            height = screenHeight;
            menu = new ButtonGrid(width, 0, 2);
            menuHeight = menu.getHeight();
        }

        // background
        g.setColor(0xE0E1B3);
        g.fillRect(0, 0, width, height);

        menu.drawBackground(g);
        menu.drawItem(g, 0, "* Menu", 0);
        menu.drawItem(g, 1, "# Achievements", 1);

        // Title
        final int TITLE_X = width / 2;
        final int TITLE_Y = menuHeight + MARGIN_Y;
        // Rows start one margin below the title, which itself sits one margin below the menu grid.
        final int CONTENT_Y = TITLE_Y + MARGIN_Y + titleFont.getHeight();
        g.setFont(titleFont);
        g.setColor(0x441F1F);
        g.drawString("High Scores", TITLE_X, TITLE_Y, Graphics.TOP | Graphics.HCENTER);

        int y = CONTENT_Y;        
        g.setFont(rowFont);
        int h = rowFont.getHeight();        
        // The last inserted entry is highlighted, normally the newest score.
        int highlighted = GameController.getLastScoreIndex();
        final int SCORE_X = width - MARGIN_X;
        
        // A row is drawn only while it still fits with a bottom margin. With height 320 and row
        // height 12, the last row may start at y 297. Rows stop earlier when getScore returns
        // null.
        for(int i = 0; y < height && y < height - MARGIN_Y - h; i++) {
            Entry e = GameController.getScore(i);
            if(e == null) break;
            
            if(i == highlighted) {
                g.setColor(0xEFF252);
                // The highlight band is inset by the side margins.
                g.fillRect(MARGIN_X, y, width-2*MARGIN_X, h);
            }
            
            g.setColor(0x000000);
            g.drawString(e.getName(), MARGIN_X, y, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + e.getScore(), SCORE_X, y, Graphics.TOP | Graphics.RIGHT);
            
            // Rows step by their height plus a 10 px gap.
            y += h + MARGIN_Y;
        }
    }    
    
    // ----------------------------------------------------------------------
    // key handlers
    // ----------------------------------------------------------------------

    public final boolean handleKeyPress(int keyCode, int action, boolean isDown, boolean isRepeat)
    {
        // The grid comes from paint; every key is reported as handled, whether or not it maps to a
        // button.
        int index = menu.keyToAction(keyCode, isDown);
        if (index != -1) {
            onMenuAction(index);
        }
        return true;
    }

    public final boolean handlePointerPress(int x, int y, boolean isDown, boolean drag)
    {
        int index = menu.pointerToAction(x, y, isDown, drag);
        if (index != -1) {
            onMenuAction(index);
        }
        return true;
    }

    
    
    public final void setFocused(boolean focused)
    {            
        // Before the first paint there is no grid to clear.
        if (menu != null) {
            menu.clearSelection();
        }        
    }

}
