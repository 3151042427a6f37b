/*
 * Base for text menus that draw a title between two horizontal lines at the top. Subclasses supply
 * the items; this class reserves the top margin and paints the heading after the inherited
 * background.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.list.TextMenu;

public abstract class TitledMenu extends TextMenu 
{
    private String title;
    private static Font titleFont;
    private static int titleHeight;
    
    protected TitledMenu(String title)
    {
        this.title = title;
        // A top margin of 16 plus the title height keeps the items below the heading; the static
        // initializer has set titleHeight before any constructor runs.
        setMargins(16 + titleHeight, 0);
    }
    
    protected final void paintBackground(Graphics g) 
    {
        super.paintBackground(g);
        
        
        int y1 = 15;
        // Lines above and below the title, which is drawn in the title font.
        int y2 = 15 + titleHeight + 2;
        
        g.setFont(titleFont);
        g.setColor(textColor);
        g.drawLine(0, y1, width, y1);
        g.drawLine(0, y2, width, y2);
        // The title's top sits on the upper line at y 15, and the lower line lies 2 px below the
        // title height.
        g.drawString(title, width/2, y1, Graphics.TOP | Graphics.HCENTER);
        
     
        
    }    

    static {
        titleFont = DisplayMode.fonts[2];
        titleHeight = titleFont.getHeight();
    }

}
