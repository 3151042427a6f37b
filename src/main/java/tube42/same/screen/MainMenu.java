/*
 * Top-level game menu of seven entries under the title "Same Same". Entries 0 and 1 change meaning
 * with gameInProgress, which is read from GameController each time the menu gains focus. The
 * labels and posted events of those two entries follow that flag, and every other entry posts a
 * fixed event.
 */
package tube42.same.screen;

import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;

public final class MainMenu extends TitledMenu {

    private MessageHandler listener;

    /**
     * Set on focus; the labels and actions of entries 0 and 1 depend on it.
     */
    private boolean gameInProgress;
    
    
    public MainMenu(MessageHandler listener) 
    { 
        super("Same Same");
        this.listener = listener;
    }

    protected final String getItemLabel(int index) 
    {
        switch(index) {
            case 0: 
                return !gameInProgress ? "New game" : "Continue game";
            case 1: 
                return !gameInProgress ? "Challanges" : "Abandon game";                
            case 2: 
                return "Your statistics";                                
            case 3: 
                return "Configuration";                
            case 4: 
                return "Help";                
            case 5: 
                return "Exit";                
            case 6: 
                return "More games/apps";
        }
        
        // An out-of-range index gets a text naming the index.
        return "Unknwon menu: " + index;
    }

    protected final int getItemCount() {
        return 7;
    }

    protected final boolean onItemActivated(int index, int how) 
    {
        // Only activation kind 2 acts; other kinds are reported as unhandled.
        if(how != 2) return false;
        switch(index) {
            case 0 : 
                // Continue posts 400 and New game posts 402.
                MessageHub.post(listener, 
                                gameInProgress ? 
                                    400 : 
                                    402, this, null); 
                break;
            case 1 : 
                if(gameInProgress) {
                    // The flag is cleared right away, so the menu shows the no-game labels before
                    // the next focus refreshes it.
                    gameInProgress = false;
                    MessageHub.post(listener, 410, this, null);
                } else 
                    MessageHub.post(listener, 403, this, null);
                break;                
            case 2 : 
                MessageHub.post(listener, 211, this, null); 
                break;
            case 3 : 
                MessageHub.post(listener, 10, this, null); 
                break;
            case 4 : 
                MessageHub.post(listener, 216, this, null); 
                break;
            case 5 : 
                MessageHub.post(listener, 3, this, null); 
                break;                
            case 6 : 
                MessageHub.post(listener, 304, this, null); 
                break;
            default:    
                return false;
        }
        return true;
    }

    public final void setFocused(boolean focused) 
    {
        super.setFocused(focused);
        if (focused)
            gameInProgress = GameController.isGameInProgress();        
    }
}
