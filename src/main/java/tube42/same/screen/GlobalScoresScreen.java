/*
 * Shows an online score table: it requests the data through GameController and gets the result
 * back in handleMessage, either as an error string or as a History of rows. A state field moves
 * between empty, in progress, data and error. Each change of state resets the frame counter and
 * posts event 11 to the listener. onElapsed advances the frame counter. paint uses that counter in
 * one of two ways: it slides a progress block while waiting, or it cycles the rightmost column
 * through four statistics once data is shown. Gaining focus starts a request when the screen is
 * idle or when the cached scores are missing or older than two minutes.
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
import tube42.same.game.Game;
import tube42.same.game.History;
import tube42.same.game.GlobalEntry;

/*
* High score screen 
*/
public final class GlobalScoresScreen
extends Widget 
implements TimedTask, MessageHandler {
 
   /**
    * Font heights are cached once in the static initializer and drive the layout in paint and the
    * height of the progress bar.
    */
   private static int titleHeight;
   private static int textHeight;
   
   private static Font titleFont;
   private static Font textFont;
   
    private MessageHandler listener;
    private Game player;
    
    private ButtonGrid menu;
    
    /**
     * Event posted to the listener when the Menu button is chosen.
     */
    private int backEvent;

    /**
     * Size of the last painted screen; -1 forces the layout to be computed on the first paint.
     */
    private int width;
    private int height;
    private int headerY;
    private int bottomY;
    private int titleY;
    private int numberX;
    private int nameX;
    private int scoreX;

    /**
     * Screen states; S_EMPTY and S_PROGRESS share the "Working..." view in paint.
     */
    private static final int S_EMPTY = 0;
    private static final int S_PROGRESS = 1;
    private static final int S_DATA = 2;
    private static final int S_ERROR = 3;
    
    private int state;
    /**
     * frame counts ticks since the last state change, and elapsed holds milliseconds not yet
     * turned into a tick.
     */
    private int frame;
    private int elapsed;
    private String errorMessage;    
    
    // online data
    private int rowCount;
    /**
     * Per-row data filled by handleMessage; rowHighlights is 2 for a yellow row, another non-zero
     * value for a magenta row and 0 for no band.
     */
    private int[] rowHighlights;
    private String[] names;
    private String[] positions;
    /**
     * Parallel tables of four column headers and their per-row values, cycled through by paint.
     */
    private String[] tabLabels;
    private String[][] tabValues;
    
    /**
     * True while onElapsed wants the short tick delay from getRemaining.
     */
    private boolean animating;

    // -----------------------------------------------------------------
    
    public GlobalScoresScreen(MessageHandler listener, Game player, int arg) 
    {
        this.listener = listener;
        this.player = player;
        backEvent = 213;
        menu = null;
        width = -1;
        height = -1;
        setState(S_EMPTY);
    }
    
    /**
     * Button 0 posts the back event. Button 1 starts a new request only from the empty or error
     * state, so a request in progress or a table already shown is not replaced.
     */
    private void onMenuAction(int id) 
    {
        if(id == 0) {
            // Menu
            MessageHub.post(listener, backEvent, this, null);
        } else if(id == 1) {
            // Update
            if(isIdleState()) {
                requestScores();
            }
        }
    }

    /**
     * Setting the current state again does nothing, so frame and elapsed keep counting. A real
     * change restarts both and asks for fast ticks until the next onElapsed recomputes animating.
     */
    private void setState(int nextState)
    {
        if(state == nextState) return;
        state = nextState;
        frame = 0;
        elapsed = 0;
        animating = true;
       MessageHub.post(listener, 11, this, null);
    }

    // ----------------------------------------------------------------------
    // animation and drawing
    
    public final int getRemaining() {
        // Tick length in milliseconds: 35 during slide phases and 500 otherwise.
        return animating ? 35 : 500;
    }

    /**
     * One call adds at most 800 ms and advances frame by at most one; any leftover time carries
     * over to the next call.
     */
    public final boolean onElapsed(int incr) {
        elapsed += Math.min(800, incr);

        animating = false;
        
        if(state == S_DATA) {
            // Within each 64-frame cycle, phases 0 and 3 (frames 0–15 and 48–63) slide the value
            // column in and out, so they tick every 35 ms. For example, frame 20 is in phase 1 and
            // gets a 500 ms tick.
            int st = (frame & 63) >> 4;
            animating = st == 0 || st == 3;
        }

        int delay = getRemaining();
        // Returning true tells the caller that a repaint is due.
        if(elapsed > delay) { 
            elapsed -= delay;
            frame++;
            return true;
        } else 
            return false;
    }    
    
    public final void paint(Graphics g, int screenWidth, int screenHeight) 
    {
        // Layout is recomputed only when the screen size changes; menu stays null until the first
        // paint.
        if(width != screenWidth || height != screenHeight) {
            width = screenWidth;
            height = screenHeight;
            menu = new ButtonGrid(width, 0, 2);
            titleY = menu.getHeight() + 3;   
            headerY = titleY + 6 + titleHeight;
            bottomY = height - 3;
            // Room for twelve rows of textHeight plus 3 px. Spare height below that is split,
            // moving the header down by half of it and the title by a quarter. Example: height
            // 320, menu 30, titleHeight 20 and textHeight 15 give titleY 33, headerY 59, sz 216
            // and spare 42, so headerY becomes 80 and titleY 43.
            int sz = (textHeight + 3) * 12;
            int dy = (bottomY - headerY - sz);
            if(dy > 0) {
                headerY += dy / 2;
                titleY += dy / 4;
            }
                                    
            numberX = 3;
            // The number column is as wide as "0123.", so a four-digit position with its dot fits
            // before the names.
            nameX = numberX + 3 + textFont.stringWidth("0123.");
            // Stat values are right-aligned at this x.
            scoreX = width - 6;
        }

        // background
        g.setColor(0xE0E1B3);
        g.fillRect(0, 0, width, height);
        
        menu.drawBackground(g);
        menu.drawItem(g, 0, "* Menu", 0);
        // The Update button is shown only in the states where onMenuAction accepts it.
        if(isIdleState()) menu.drawItem(g, 1, "# Update", 1);
        
        switch(state) {
            case S_DATA:
            {
                drawTitle(g, "Global Scores");
                
                int y = headerY;
                int h = textHeight;
                int dy = h + 3;
                // The column shown changes every 64 frames and cycles through the four tabLabels
                // entries.
                int st = (frame >> 6) & 3;
                String statName = tabLabels[st];
                String[] statValues = tabValues[st];
                
                int p = frame & 63;
                st = p >> 4;
                p  &= 15;
                // Horizontal offset of the value column. Phase 0 slides it in from 16 down to 1,
                // phases 1 and 2 hold it at 0, and phase 3 slides it out from 0 to 15. The scaling
                // maps 16 units to a quarter of the width. Example: width 240 and frame 66 give
                // phase 0, p 2 and qy 14, which becomes 52 px.
                int qy = st == 0 ? 16 - p : st == 3 ? p : 0;
                qy = qy * width / 64;
                
                // draw header
                {
                    g.setColor(0xA6A779); 
                    g.fillRect(0, y, width, h);
                    
                    g.setColor(0x000000);
                    g.setFont(textFont);
                    g.drawString("#", numberX, y, 0);
                    g.drawString("Name", nameX, y, 0);
                    g.drawString(statName, scoreX, y, Graphics.RIGHT | Graphics.TOP);
                    // Data rows start 6 px below the header row and step by textHeight + 3.
                    y += h + 6;
                }
                
                // color bags                
                for(int i = 0; i < rowCount; i++) {
                    // Row backgrounds are filled in a pass of their own before the text passes, so
                    // the text stays on top.
                    if(rowHighlights[i] != 0) {                        
                        g.setColor(rowHighlights[i] == 2 ? 
                            0xEFF252 : 0xF252EF);
                        g.fillRect(0, y, width, h);
                    }
                    y += dy;
                }
                
                // entry data
                y = headerY + h + 6;
                // Row text reuses textFont, which the header step set.
                g.setColor(0x000000);
                for(int i = 0; i < rowCount; i++) {
                    g.drawString(positions[i], numberX, y, 0);
                    g.drawString(names[i], nameX, y, 0);
                    y += dy;
                }
                
                // extra data
                y = headerY + h + 6;
                g.setColor(0x000000);
                for(int i = 0; i < rowCount; i++) {
                    // A positive qy pushes the right-aligned values toward the right edge.
                    g.drawString(statValues[i], qy + scoreX, y, Graphics.RIGHT | Graphics.TOP);
                    y += dy;
                }
            }
                break;
            case S_ERROR:
                drawTitle(g, "Error!");
                g.setColor(0x000000);
                g.setFont(textFont);
                g.drawString(errorMessage, width/2, height/2, Graphics.TOP | Graphics.HCENTER);
                break;
            // S_EMPTY and S_PROGRESS both show this progress view.
            default:
                drawTitle(g, "Working...");
                g.setColor(0x000000);
                g.setFont(textFont);
                g.drawString("(this might take some time)", width/2, height/2, Graphics.TOP | Graphics.HCENTER);
                
                {
                    int max = titleHeight;
                    int p = frame >> 2;
                    int st = p & 15;
                    // Folds the 0–15 step into a triangle 0..7..0, so the block travels right and
                    // then back; the step advances every 4 frames.
                    st = st <= 7 ? st : 15 - st;
                    int sz = width/12;
                    int ex = width - 3 - sz;
                    int vx = ex - 3;
                    int vy = height / 2 + 2 * textHeight;
                    
                    // Block x runs from 3 at step 0 to vx + 3 at step 7. Example: width 240 gives
                    // sz 20 and vx 214, so step 7 places the block from 217 to 237, 3 px short of
                    // the edge.
                    int vp = 3 + (vx * st / 7);
                    
                    // draw scroller
                    g.setColor(0xA6A779); 
                    g.fillRect(0, vy, width, max);
                    g.setColor(0x000000);
                    g.fillRect(vp, vy, sz, max);
                }
                
                break;
        }
    }

    private void drawTitle(Graphics g, String name)
    {
        g.setColor(0x000000);
        g.setFont(titleFont);
        g.drawString(name, width/2, titleY, Graphics.TOP | Graphics.HCENTER);
    }
    
    public final boolean handleKeyPress(int keyCode, int action, boolean isDown, boolean isRepeat) 
    {
       // The grid used here is the one built by the last paint; every key is reported as handled.
       int id = menu.keyToAction(keyCode, isDown);
       if(id != -1) onMenuAction(id);
       return true;
    }

    public final boolean handlePointerPress(int x, int y, boolean isDown, boolean isDrag) {
       // Pointer events go through the same grid as keys and are likewise reported as handled.
       int id = menu.pointerToAction(x, y, isDown, isDrag);
       if(id != -1) onMenuAction(id);
       return true;        
    }

    public final void setFocused(boolean focused) 
    {
        super.setFocused(focused);
        
        if(focused) {
            if(state == S_ERROR || state == S_EMPTY) {
                requestScores(); // automatic retry
            } else {
                // With data shown or a request pending, the cached global list decides: a missing
                // list, or one created more than 120000 ms ago, counts as old.
                History list = GameController.getGlobalScores();
                boolean old = false;
                if(list == null) old = true;
                else if(System.currentTimeMillis() - list.getCreatedAt() > 120000) 
                    old = true;
                
                // A request still on its way is not sent again.
                if(old && state != S_PROGRESS) requestScores();
            }
        }
    }

    private boolean isIdleState()
    {
        return state == S_ERROR || state == S_EMPTY;
    }
    
    private void requestScores()
    {
        // The state changes first, so the Update button is hidden before the request goes to
        // GameController; the result comes back to this screen in handleMessage.
        setState(S_PROGRESS);
        GameController.submitScore(player, this, 
                                   0, 
                                   1);
    }
    
    public final void handleMessage(int eventID, Object caller, Object args) {

        System.out.println("GlobalScoreTwist.post "+eventID+" "+
                           caller + " "+ args);
        
        // Event 1 carries the error text to show; any other event is taken as a History of ready
        // rows.
        if(eventID == 1) {
            errorMessage = (String)args;
            setState(S_ERROR);            
            return;
        }

        // else network data is ready        
        History list = (History) args;
        rowCount = list.getCount();

        rowHighlights = new int[rowCount];
        names = new String[rowCount];
        positions = new String[rowCount];
        String[] score = new String[rowCount];
        String[] achievement = new String[rowCount];
        String[] challenge = new String[rowCount];

        for(int i = 0; i < rowCount; i++) {
            GlobalEntry entry = list.getItem(i);
            // Positions are shown 1-based from the entry index, so index 0 shows "1".
            positions[i] = "" +  (entry.getIndex()+1);
            rowHighlights[i] = entry.getHighlight();
            names[i] = entry.getName();
            score[i] = "" + entry.getScore();
            achievement[i] = "" + entry.getPercent() + "%";
            challenge[i] = "" + entry.getChallenges();
        }
        
        setState(S_DATA);
        {
            // Score is listed twice, so the four-tab cycle shows the score between achievements
            // and challenges.
            tabLabels = new String[] {"Score", "Achievements", "Score", "Challenges"};
            tabValues = new String[][] {score, achievement, score, challenge};
        }        
    }    
    
    // --------------------------------------------------------------------------
    
    static {
        
        // Fonts come from DisplayMode slots 2 and 0 and are shared by all instances.
        titleFont = DisplayMode.fonts[2];
        textFont  = DisplayMode.fonts[0];

        titleHeight = titleFont.getHeight();
        textHeight = textFont.getHeight();
    }

}
