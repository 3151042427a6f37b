/*
 * Lays out a row of equal-width buttons at a given y and turns key and pointer input into button
 * actions. A press only records a selection, and the result comes back on the matching release.
 * drawItem highlights the item whose type equals that selection. Font and colors are static and
 * shared by every grid, defaulting to DisplayMode values.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.DisplayMode;
import tube42.lib.util.KeyUtil;

public final class ButtonGrid 
{
    private static Font font = DisplayMode.fonts[0];
    private static int lineHeight = font.getHeight();
    /**
     * setColors changes these for all grids, including ones already created.
     */
    private static int backgroundColor, textColor, selectedColor, outlineColor;

    static {
        setColors(DisplayMode.shadowColor, DisplayMode.lightColor,
                  DisplayMode.panelColor, DisplayMode.accentColor);
    }

    public static void setColors(int bg, int text, int sel, int outline)
    {
        backgroundColor = bg;
        textColor = text;
        selectedColor = sel;
        outlineColor = outline;
    }
    
    private int top, textY, width, height, itemCount, itemWidth;
    private int selectedIndex;
    private int [] actions;

    public ButtonGrid(int w, int y, int count)
    {
        // Padding grows with width; for example, w=240 and lineHeight=16 give 2+min(20, 2+3)=7, so
        // height is 30. The range is 4..22.
        setLayout(w, y, count, 2 + Math.min(20, Math.max(0, 2+w/(5*lineHeight))));

    }

    private void setLayout(int w, int y, int count, int padding)
    {
        this.itemCount = count;
        this.top = y;
        this.width = w;
        this.height = lineHeight + 2 * padding;
        // count must be positive, since zero makes this division throw. Leftover pixels at the
        // right, such as 1 for w=241 with count 2, belong to no button.
        this.itemWidth = w / count;
        this.textY = top + padding;
        this.selectedIndex = -1;

        actions = new int[count];

        // By default each slot's action is its own index.
        for(int i = 0; i < actions.length; i++) actions[i] = i;
    }


    public final void setItemAction(int idx, int action)
    {
        // Out-of-range indexes are ignored.
        if(idx >= 0 && idx < itemCount)
            actions[idx] = action;
    }
    
    public final int keyToAction(int  key, boolean isPressed)
    {
        int idx = -1;

        // Only two slots are reachable by key: '*' or left maps to 0, and '#' or right maps to 1.
        if(key == '*'  || KeyUtil.isLeftKey(key))
            idx = 0;

        else if(key == '#' || KeyUtil.isRightKey(key))
            idx = 1;
        
        int action = (idx >= 0 && idx < itemCount) ? actions[idx] : -1;
            
        if(isPressed) {
            // The mapped action, not the slot index, is stored as the selection; any other key
            // stores -1.
            selectedIndex = action;
            return -1; // do not perform yet
        } else {
            // Only the release of the key pressed here performs, as with the pointer.
            int pressed = selectedIndex;
            selectedIndex = -1;
            // Example: pressing and releasing '*' returns actions[0], while pressing '*' and
            // releasing '#' returns -1.
            return pressed == action ? action : -1;
        }

    }

    public final int pointerToAction(int  x, int y, boolean isPressed, boolean isRepeat)
    {
        // Rows top..top+height inclusive count as hits. The column is x/itemWidth, and that index
        // itself is returned, not a value set by setItemAction.
        int idx = (y >= top && y <= top + height) ? x / itemWidth : -1;

        // Drags do not move the selection, so only the press position counts.
        if(isPressed && ! isRepeat) {
            selectedIndex = idx;
        } else if(!isPressed) {
            int oldIndex = selectedIndex;
            selectedIndex = -1;
            if(idx == oldIndex)
                return idx;
        }

        return -1; // no action
    }
   
    public final void clearSelection()
    {
        selectedIndex = -1;
    }

    public final  int getHeight()
    {
        return height;
    }

    public final int getItemCount()
    {
        return itemCount;
    }

    public final void drawBackground(Graphics g)
    {
        g.setColor(backgroundColor);
        g.fillRect(0, top, width, height);
    }

    public final void drawCaption(Graphics g, int idx, String caption)
    {
        int x = idx * itemWidth + itemWidth/2;

        g.setColor(textColor);
        g.setFont(font);
        g.drawString(caption, x, textY, Graphics.TOP | Graphics.HCENTER);
    }


    public final void drawItem(Graphics g, int idx, String caption, int type)
    {
        // type is compared with the stored selection, which holds an action after a key press and
        // an index after a pointer press.
        boolean isSelected = type==selectedIndex;
        // A negative idx counts from the right; -1 is the last button.
        if(idx < 0) idx = itemCount + idx;

        final int x = idx * itemWidth;
        // The button frame is inset 2 px from the top and bottom of the row.
        final int y = top + 2;
        final int w = itemWidth ;
        final int h = height - 4;

        g.setColor(textColor);
        g.setFont(font);

        if(isSelected) {
            g.setColor(selectedColor);
            g.fillRect(x, y, w-1, h-1);
        } else {
            g.setColor(outlineColor);
            g.drawRect(x, y, w-1, h-1);
        }
        
        g.setColor(textColor);
        g.setFont(font);
        g.drawString(caption, x + w/2, textY, Graphics.TOP | Graphics.HCENTER);
    }
}
