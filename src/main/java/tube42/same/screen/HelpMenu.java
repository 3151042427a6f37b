/*
 * Six-entry help menu under the title "Help". Choosing an entry with activation kind 2 posts a
 * fixed event to the listener, and the back key acts as the Back entry.
 */
package tube42.same.screen;

import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;

public final class HelpMenu extends TitledMenu {

    private MessageHandler listener;

    private int backEvent;
    private int howToEvent;
    private int tube42Event;
    private int getJarEvent;
    private int aboutEvent;
    private int twitterEvent;
    
    public HelpMenu(MessageHandler listener, int f, int e, int p, int r, int w, int a)
    {
        super("Help");
        this.listener = listener;
        
        // map ourselves
        backEvent = 5;
        // Fixed event ids posted to the listener for each entry.
        howToEvent = 207;
        tube42Event = 300;
        twitterEvent = 306;
        getJarEvent = 302;
        aboutEvent = 9;
    }

    protected final String getItemLabel(int index) 
    {
        switch(index) {
            case 0: return "Back";
            case 1: return "About";
            case 2: return "How to play";
            case 3: return "SameSame at examplesoft";
            case 4: return "@examplesoft on twitter";
            case 5: return "SameSame at getjar";
        }
        
        // An index outside 0–5 gets a text naming the index instead of a label.
        return "Unknwon menu: " + index;
    }

    protected final int getItemCount() {
        // Must stay in step with the labels in getItemLabel.
        return 6;
    }

    protected final boolean onItemActivated(int index, int how) 
    {
        // Only activation kind 2 acts; other kinds return false, so the caller treats them as
        // unhandled.
        if(how != 2) return false;
        
        switch(index) {
            case 0 : MessageHub.post(listener, backEvent, this, null); break;
            case 2 : MessageHub.post(listener, howToEvent, this, null); break;
            case 1 : MessageHub.post(listener, aboutEvent, this, null); break;
            case 3 : MessageHub.post(listener, tube42Event, this, null); break;
            case 4 : MessageHub.post(listener, twitterEvent, this, null); break;                
            case 5 : MessageHub.post(listener, getJarEvent, this, null); break;
            default: return false;
        }
        return true;
    }

    /**
     * Activates the Back entry with kind 2, so the same back event is posted, and the key is
     * reported as handled.
     */
    protected final boolean onBackPressed() {
        // silent OK
        onItemActivated(0, 2);
        return true;
    }
    
}
