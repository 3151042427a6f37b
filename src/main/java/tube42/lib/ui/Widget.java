package tube42.lib.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Widget is a drawable obkect that also can be selected
 * and receive events 
 */
public abstract class Widget
{
    // implementers need to override this
    public abstract void paint(Graphics gfx, int width, int height);

    // call this to tell the item that 
    // its now (de)selected
    public void setFocused(boolean focused) 
    { 
    }

    // key (un)press events: the key code and its game action
    // return true if the event was taken, false otherwise
    public boolean handleKeyPress(int keyCode, int action, boolean press, boolean repeat)
    { 
        // Declining by default lets the caller pass the key on elsewhere.
        return false; 
    }

    // touch pad (un)press (in coordinates relative to the top-left of *this* widget)
    // return true if the event was taken, false otherwise
    public boolean handlePointerPress(int px, int py, boolean down, boolean longPressed )
    { 
        // Declining by default lets the caller pass the touch on elsewhere.
        return false;
    }

}
