/*
 * Builds an About screen as an LCDUI Form. It shows the app name, vendor and version from the
 * MIDlet attributes, optional text from a resource, and a memory line. It then adds platform
 * properties, the library version, the double-buffer flag and a contact line. Every time focus is
 * gained the memory figures are refreshed. Back sends message 5, with the form, to the owner.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Screen;
import tube42.lib.ui.ScreenCanvas;
import tube42.lib.job.CloudJob;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MidletBase;

public class AboutForm extends Form implements CommandListener, Screen 
{
    private MessageHandler owner;
    private Command backCommand;
    /**
     * Kept so setFocused can update it; it shows a placeholder until the first focus.
     */
    private StringItem memItem;

    public AboutForm(MessageHandler owner, String title, String filename)
    {
        super("About " + title);
        this.owner = owner;
        
        appendProperty(null, "MIDlet-Name");
        appendProperty("Developed by ", "MIDlet-Vendor");
        appendProperty("Version ", "MIDlet-Version");

        // A null result adds no text item.
        String s = CloudJob.readResource(filename);

        if(s != null) {
            StringItem item = new StringItem("", s);
            item.setFont(DisplayMode.fonts[0]);
            append(item);
        }

        memItem = new StringItem("Memory ", "???? KB");
        append(memItem);

        appendProperty("Platform ", "microedition.platform");
        appendProperty("Configuration ", "microedition.configuration");
        appendProperty("MSA version ", "microedition.msa.version");
        appendProperty("Profile ", "microedition.profile");
        append(new StringItem("tube42-lib v", "0.8"));
        append(new StringItem("Canvas.isDoubleBuffered", ScreenCanvas.doubleBuffered + ""));
        append(new StringItem("Contact ", "info@contact.example"));


        // buttons
        backCommand = new Command("Back", Command.BACK, 0);
        addCommand(backCommand);
        setCommandListener(this);

        
        // Every item gets its own line. Only the first is centered, which is the name only when
        // MIDlet-Name resolved.
        final int size = size();
        for(int i = 0; i < size; i++) {
            Item item = get(i);
            item.setLayout(i > 0 ?
                           Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND:                          
                           Item.LAYOUT_CENTER | Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND);
        }                          
    }

    private StringItem appendProperty(String title, String property)
    {
        String s = null;

        // The MIDlet attribute is tried first, then the system property of the same key.
        // Exceptions from either lookup are ignored.
        try {
            if(MidletBase.midlet != null)
                s = MidletBase.midlet.getAppProperty(property);

        } catch(Exception e) {
            ;
        }

        try {
            if(s == null) s = System.getProperty(property);
        } catch(Exception e) {
            ;
        }

        // If neither source has a value, nothing is appended and null is returned.
        if(s == null) return null;
        if(title == null) {
            // Without a title, the value itself becomes the label, with empty text.
            return appendItem(s, "");
        } else {
            return appendItem(title, s);
        }    
    }


    public final StringItem appendItem(String t, String s)
    {
        StringItem item = new StringItem(t, s);
        
        item.setLayout(Item.LAYOUT_NEWLINE_AFTER | Item.LAYOUT_EXPAND);
        append(item);
        return item;
    }

    public void commandAction(Command c, Displayable d)
    {
        if(c == backCommand)
            owner.handleMessage(5, this, null);      
    }

    public final void setFocused(boolean b)
    {
        // Only gaining focus triggers the update.
        if(!b) return;

        // Shifting right by 10 turns bytes into KB; for example, 2097152 becomes 2048.
        int freem = (int)(Runtime.getRuntime().freeMemory()>>10);
        int totalm = (int)(Runtime.getRuntime().totalMemory()>>10);

        memItem.setText((freem) + "/" + totalm + " KB");

    }

    public final Displayable getDisplayable()
    {
        return this;
    }
}
