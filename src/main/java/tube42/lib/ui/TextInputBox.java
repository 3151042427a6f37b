/*
 * Shows a text box with Cancel and OK commands and reports the choice to a single message handler.
 * Cancel posts the cancel code with a null argument, and OK posts the OK code with the entered
 * string. configure() should be called before the box is shown, because both codes stay -1 until
 * then.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import tube42.lib.util.MessageHandler;

/*
 * Screen for input of a text string
 */
public final class TextInputBox extends TextBox implements 
CommandListener, Screen
{

    private MessageHandler listener;
    private Command cancelCommand;
    private Command okCommand;
    private int okCode;
    private int cancelCode;

    public TextInputBox(MessageHandler  listener)
    {
        super("Select text", "", 1024, 0);

        this.listener = listener;
        cancelCode = -1;
        okCode = -1;

        cancelCommand = new Command("Cancel", Command.BACK, 1);
        okCommand = new Command("OK", Command.OK, 1);

        addCommand(cancelCommand);
        addCommand(okCommand);

        setCommandListener(this);
    }


    public final void configure(
        String title, 
        String initialValue, 
        int maxStringSize, 
        int cancelCode)
    {
        setTitle(title);
        setMaxSize(maxStringSize);
        setString(initialValue);
        // Only the cancel code is chosen by the caller; the OK code is fixed here.
        okCode = 0xe1;
        this.cancelCode = cancelCode;
    }

    public final void commandAction(Command c, Displayable d)
    {
        if(c == cancelCommand)
        {
            // The box itself is passed as the first argument, so one handler can tell several
            // input boxes apart.
            listener.handleMessage(cancelCode, this, null);
        } 
        else if(c == okCommand) 
        {
            listener.handleMessage(okCode, this, getString());
        }
    }

    public final void setFocused(boolean visible) 
    {
    }

    public final Displayable getDisplayable()
    {
        return this;
    }
}
