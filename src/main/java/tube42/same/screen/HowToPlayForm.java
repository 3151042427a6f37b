/*
 * Standard LCDUI form that shows the how-to-play text from the /Howto.txt resource with a single
 * Back command. It is its own Displayable and its own command listener, so choosing any command
 * posts event 5 to the listener.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import tube42.lib.job.CloudJob;
import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Screen;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;

/**
 * Displays simple help/how to play form. It is just a text-screen with a back
 * button
 */
public final class HowToPlayForm extends Form implements CommandListener,
        Screen {

    private MessageHandler listener;

    public HowToPlayForm(MessageHandler listener) {
        super("How to play");

        this.listener = listener;

        String text = CloudJob.readResource("/Howto.txt");
        // A missing resource shows a placeholder text instead of an empty form.
        if (text == null)
            text = "(internal error)";

        // The empty label makes the help text the only content; it is drawn in DisplayMode font
        // slot 0.
        StringItem it = new StringItem("", text);
        it.setFont(DisplayMode.fonts[0]);

        append(it);
        addCommand(new Command("Back", Command.EXIT, 0));
        setCommandListener(this);
    }

    // ----------------------------------------------------------------------
    // SCREEN ITEMS
    // ----------------------------------------------------------------------

    public final Displayable getDisplayable() {
        return this;
    }

    public final void setFocused(boolean focused) {
    
    }

    // ----------------------------------------------------------------------
    // EVENT HANDLERS
    // ----------------------------------------------------------------------
    public final void commandAction(Command c, Displayable d) {
        // Back is the only command added, so c is not checked.
        MessageHub.post(listener, 5, this, null);
    }
}
