/*
 * Screens that take focus changes and hand back the Displayable to show.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Displayable;

public interface Screen {

    public void setFocused(boolean b);

    public Displayable getDisplayable();
}
