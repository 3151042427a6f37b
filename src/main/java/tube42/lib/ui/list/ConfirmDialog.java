/*
 * A full-screen Widget that asks a question with two answers. It shows centered title text between
 * two rules, and a two-button ButtonGrid across the top labelled with '*' and '#' prefixes. A
 * chosen button posts leftAction or rightAction to the owner through MessageHub. Releasing the
 * fire key posts fireAction. paint redoes the layout whenever the size changes or a new menu is
 * set, and that also rebuilds the buttons.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.TextLayout;
import tube42.lib.ui.Widget;
import tube42.lib.util.KeyUtil;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;

public final class ConfirmDialog extends Widget
{
    private static Font font = DisplayMode.fonts[1];
    private static int lineHeight = font.getHeight();
    private static int backgroundColor;
    private static int lineColor;

    static {
        setColors(DisplayMode.shadowColor, DisplayMode.lightColor);
    }

    public static void setColors(int bg, int line)
    {
        backgroundColor = bg;
        lineColor = line;
    }


    private MessageHandler owner;
    private ButtonGrid  buttons;
    private String title, headerLine, footerLine;
    private TextLayout textBlock;
    /**
     * fireAction is not set by the constructor, so it holds 0 until setTitledMenu runs.
     */
    private int leftAction, rightAction, fireAction;
    private int width, height;
    private int textWidth, textHeight, textX, textY;

    public ConfirmDialog(MessageHandler owner)
    {
        super();
        this.owner = owner;

        // just defaults to prevent null pointers
        textBlock = null;
        buttons = null;
        title = footerLine = headerLine = "?";
        // Until a menu is set, both buttons post message 5.
        leftAction = rightAction = 5;
    }

    public final void setMenu(String title, String header, String footer,
                              int leftAction, int rightAction)
    {
        // setMenu passes -1, so the fire key does nothing.
        setTitledMenu(title, header, footer, leftAction, rightAction, -1);
    }
    
    public final void setTitledMenu(String title, String header, 
                                    String footer, int leftAction, 
                                    int rightAction, int fireAction)
    {
        this.title = title;
        this.headerLine = "* " + header;
        this.footerLine = "# " + footer;
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.fireAction = fireAction;

        // A null textBlock makes the next paint redo the layout.
        textBlock = null;
    }

    public final void paint(Graphics g, int w, int h)
    {
        if(width != w || height != h || textBlock == null) {
            width = w;
            height = h;
            textBlock = null;
            // A fresh grid on each relayout also drops any selection. Input handlers use buttons,
            // so they need paint to have run first.
            buttons = new ButtonGrid(width, 0, 2);
            int buttonHeight = buttons.getHeight();
            textX = 5;
            textY = 20;
            textWidth = width - 10;
            // Without a title, the text stays at y=20 with height 1 and nothing is drawn.
            textHeight = 1;

            if(title != null) {
                textBlock = new TextLayout();
                textBlock.layout(font, textWidth, title);
                textHeight = lineHeight * textBlock.lineCount();
                // The text is centered in the height; for example, h=320, button height 30 and 3
                // lines of 18 give textY=(320-30-54)/2=118.
                textY = (height - buttonHeight - textHeight) / 2;
                // The text is centered across the width but kept at least 5 px from the left.
                textX = Math.max(textX, (width - textBlock.getMeasuredWidth()) / 2);
            }
        }

        g.setColor(backgroundColor);
        g.fillRect(0, 0, w, h);
        
        buttons.drawBackground(g);

        // Types 0 and 1 match the default grid actions, so a pressed button is highlighted.
        buttons.drawItem(g, 0, headerLine, 0);
        buttons.drawItem(g, 1, footerLine, 1);        

        if(textBlock != null) {
            textBlock.draw(g, 0, textX, textY,
                           textHeight, 0);

            g.setColor(lineColor);
            
            // The rules sit 20 px above and below the text and span the middle half of the width.
            int d = 20;
            int y = textY - d;
            int x0 = w / 4;
            int x1 = x0 + w / 2;
            g.drawLine(x0, y, x1, y);

            y = textY + textHeight + d;
            g.drawLine(x0, y, x1, y);
        }
    }

    public final boolean handleKeyPress(int keyCode, int gameAction, boolean isPressed, boolean isRepeat)
    {
        int action = buttons.keyToAction(keyCode, isPressed);
        
        if(action != -1) { 
            performAction(action);
            
        } else if(!isPressed && KeyUtil.isFireKey(keyCode)) { 
            // Fire acts on release, once. A fireAction of -1 disables the fire key.
            if(fireAction != -1)
                MessageHub.post(owner, fireAction, this, null);
        }

        // Every event is reported as handled, so the canvas repaints after each one.
        return true;
    }

    public final boolean handlePointerPress(int x, int y, boolean isPressed, boolean isRepeat)
    {
        int action = buttons.pointerToAction(x, y, isPressed, isRepeat);
        
        if(action != -1)
            performAction(action);

        return true;
    }

    public final void setFocused(boolean b)
    {
        // The selection is cleared on focus gain and loss alike.
        if(buttons != null)
            buttons.clearSelection();
    }

    private void performAction(int action)
    {
        // Actions other than 0 and 1 post nothing.
        if(action == 0)
            MessageHub.post(owner, leftAction, this, null);
        else if(action == 1)
            MessageHub.post(owner, rightAction, this, null);
    }

}
