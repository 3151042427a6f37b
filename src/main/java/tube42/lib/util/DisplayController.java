package tube42.lib.util;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import tube42.lib.ui.Screen;

/*
   ===============================================================
   
   This is the controller, which decouples all the logic
   (the program flow) from all the UI stuff.
   
   ===============================================================
*/

public abstract class DisplayController implements MessageHandler {
    
    // Screens
    protected Screen screen;

    // MIDlet
    protected MIDlet midlet;

    /** Constuctor */
    public DisplayController(MIDlet midlet, boolean redraw) {
        this.midlet = midlet;
        new MessageForwarder(this);        
        screen = null;
    }

    /** sets the pause state */
    public final void setPaused(boolean pause) {
        if(pause) {
            // Messages 1 and 2 tell the subclass about pause and resume.
            handleMessage(1, this, null);
        } else {
            // Clearing the field first makes setScreen treat the same screen as new, so it is
            // focused again after a resume.
            Screen tmp = screen;
            screen = null;
            setScreen(tmp);
            handleMessage(2, this, null);
        }
    }

    ///////////////////////////////////////////////////////
    // Protected methods
    ///////////////////////////////////////////////////////

    /** set the next screen that should be shown after this event is done */
    protected final void setScreen(Screen next) {
        // Setting the current screen again does nothing, so it gets no visibility callbacks.
        if(next != screen) {
            if(screen != null) 
                screen.setFocused(false);

            screen = next;
            final Displayable d = screen == null ? null : screen.getDisplayable();
           
            // A null screen passes null to the display. The displayable already current is not set
            // again: the phone would then notify it hidden after shown, and a canvas would stop.
            final Display display = Display.getDisplay(midlet);
            if(display.getCurrent() != d)
                display.setCurrent(d);

            if(screen != null) 
                screen.setFocused(true);
        }
    }
}
