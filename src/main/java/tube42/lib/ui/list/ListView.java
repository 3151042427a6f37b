/*
 * An abstract scrolling list widget. Subclasses supply the item count, item height, item drawing
 * and activation, and may add an optional detail panel and a header above the rows. When the size
 * or item count changes, paint recomputes and caches the layout: row height, list top and visible
 * row count. The key and pointer handlers read that cached layout, so at least one paint must
 * happen before input is handled. Each key and pointer event goes to the detail panel first; a
 * result of -1 means the panel did not claim it, and the list then updates selection, marking,
 * dragging or activation.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Widget;
import tube42.lib.util.KeyUtil;

public abstract class ListView extends Widget {

    // static
    protected static Font largeFont, mediumFont, smallFont;
    protected static int largeFontHeight, mediumFontHeight, smallFontHeight;
    private static int backColor, borderColor, selectionColor;
    protected static int textColor;

    static {
    	largeFont = DisplayMode.fonts[2];
    	mediumFont = DisplayMode.fonts[1];
    	smallFont = DisplayMode.fonts[0];
        // Heights are cached once at class load, so subclasses can lay out items without querying
        // the fonts again.
        largeFontHeight = largeFont.getHeight();
        mediumFontHeight = mediumFont.getHeight();
        smallFontHeight = smallFont.getHeight();

        // These are only defaults: the fields are static, so a later setColors call changes them
        // for every ListView.
        setColors(

        DisplayMode.shadowColor,
        DisplayMode.lightColor,
        DisplayMode.accentColor,
        DisplayMode.panelColor);
    }

    /**
     * itemColor draws the item borders and the scroll-bar thumb, and highlightColor fills the
     * selected row and the scroll-bar track; the change shows at each list's next paint.
     */
    public static void setColors(
        int backColor,
        int textColor,
        int itemColor,
        int highlightColor)
    {
        ListView.backColor = backColor;
        ListView.textColor = textColor;
        ListView.borderColor = itemColor;
        ListView.selectionColor = highlightColor;
    }

    // dimensions
    protected int width;
    /**
     * Together with width and itemCount, this is the key that decides whether paint must recompute
     * the layout.
     */
    private int height;

    // selection
    private int selectedIndex = 0;
    protected final int getSelectedIndex() {
        return selectedIndex;
    }
    /**
     * The index is clamped into 0..count-1 and then scrolled into view; for example, with 5 items
     * a request for 9 selects 4.
     */
    protected final void setSelectedIndex(int idx) {
        if(idx < 0) idx = 0;
        if(idx >= getItemCount()) idx = getItemCount() - 1;
        selectedIndex = idx;
        scrollToSelection();
    }

    // detail panel above the list
    private ButtonGrid detailPanel;

    // scrolling and dragging, marking and pressing
    private int itemCount, visibleRows, firstVisible, rowHeight, listTop;
    private int detailHeight, headerHeight, headerY;
    /**
     * markedIndex is set while FIRE is held and pressedIndex while a pointer press stays on its
     * row; -1 means none, and both get an inner border when drawn.
     */
    private int dragStartTop, dragStartY, pressedIndex, markedIndex;
    private boolean dragging;

    /**
     * This is the content height only; each row adds 2 px of spacing to it.
     */
    public abstract int getItemHeight();
    public abstract int getItemCount();
    public abstract void drawItem(Graphics g, int left_x, int top_y, int width, int height, int index);
    public abstract void onItemActivated(int idx);

    public ListView() {
    	detailPanel = null;
    }

    /**
     * Called with the current width each time the layout is recomputed; a non-null panel takes its
     * height at the top of the widget and gets first chance at every event.
     */
    public ButtonGrid getDetail(int width) {
    	return null;
    };
    public void drawDetail(Graphics g, ButtonGrid detail) {};
    public void onDetailAction(int a) { };

    /**
     * A height of zero means no header is drawn and no space is reserved for it.
     */
    public int getHeaderHeight(){
    	return 0;
    };
    public void drawHeader(Graphics g, int top_y) { }

    /**
     * Its result is what handleKeyPress returns when a back key is released.
     */
    protected boolean onBackPressed() { return false; }

    // internal utils
    private void scrollToSelection() {
        // Places the selection on the last visible row, or on the first page if it fits there;
        // with 4 visible rows and selection 6 this gives firstVisible 3, and moving up to 5 gives
        // 2.
        firstVisible = Math.max(0, selectedIndex - visibleRows + 1);
    }

    // implementation
    public final void paint(Graphics g, int width, int height) {
        // A recompute also resets scrolling to the top and clears any marked or pressed row.
        if(this.width != width || this.height != height || itemCount != getItemCount() ) {
            this.width = width;
            this.height = height;
            this.itemCount = getItemCount();

            // set default values
            int top_y = 0;
            detailPanel = getDetail(this.width);

            if(detailPanel != null) {
            	detailHeight = detailPanel.getHeight();
            	top_y += detailHeight;
            }
            headerHeight = getHeaderHeight();
            headerY = top_y;
            if(headerHeight > 0) {
            	top_y += headerHeight;
            }
            // Example: height 200, a detail panel 40 high, no header and item height 18 give
            // rowHeight 20, listTop 42 and visibleRows (200-42-2)/20 = 7.
            rowHeight = 2 + getItemHeight();
            listTop = top_y + 2;
            visibleRows = (this.height - listTop - 2) / rowHeight;
            firstVisible = 0;

            // Keeps the selection in range after the item count shrinks.
            if(selectedIndex >= itemCount) selectedIndex = itemCount -1;
            markedIndex = pressedIndex = -1;
        }


        // fill
        g.setColor(backColor);
        g.fillRect(0, 0, this.width, this.height);
        if(detailPanel != null) {
        	drawDetail(g, detailPanel);
        }

        if(headerHeight > 0) {
        	drawHeader(g, headerY);
        }

        // exit if nothing to draw
        if(itemCount <= 0) return;

        // This is reached only with at least one item, which keeps the scroll-bar divisions below
        // off zero; the width leaves room for a 2 px left margin and the 3 px scroll bar.
        final int itemWidth = this.width - 6 - 2;
        int adjustedHeight = rowHeight - 2;

        // Unlike visibleRows, this ignores the bottom margin and is used only to size the
        // scroll-bar thumb.
        int visibleRowsCount = (this.height - listTop) / rowHeight;
        int i = firstVisible;
        int y = listTop;

        // Rows are drawn until the items run out or y passes the bottom, so the last row may be
        // partly cut off.
        while (i < itemCount && y < this.height) {
            if (i == selectedIndex) {
                g.setColor(selectionColor);
                g.fillRect(0, y, this.width, adjustedHeight);
            }

            g.setColor(borderColor);
            // The inner rectangle shows the item currently held down by FIRE or by the pointer.
            if (i == markedIndex || i == pressedIndex) {
                g.drawRect(3, y + 1, itemWidth - 1, adjustedHeight - 4);
            }

            g.drawRect(2, y, itemWidth + 1, adjustedHeight - 2);
            drawItem(g, 3, y, itemWidth, rowHeight - 1, i);

            y += rowHeight;
            i++;
        }

        // draw scroll bar
        int barHeight = height - listTop;
        // The thumb position and size are proportional to the scroll offset; for example,
        // barHeight 150, 30 items, firstVisible 6 and 7 rows give offset 30 and height 35.
        int scrollBarY = listTop + barHeight * firstVisible / itemCount; // Cache the top position of the scrollbar
        int scrollBarHeight = barHeight * visibleRowsCount / itemCount;   // Cache the height of the scrollbar

        g.setColor(selectionColor);
        g.fillRect(width - 3, listTop, 3, barHeight);
        g.setColor(borderColor);
        g.fillRect(width - 3, scrollBarY, 3, scrollBarHeight);
    }

    public final boolean handleKeyPress(int key, int action,boolean isPressed, boolean isRepeat) {
    	// let the detail panel handle the key first
    	int detailStatus;
    	// keyToAction returns -1 when the panel does not take the key.
    	if(detailPanel != null && (detailStatus = detailPanel.keyToAction(key, isPressed)) != -1){
    		onDetailAction(detailStatus);
    		return true;
    	}
        if(isPressed) {
            // catch selection keys
            final int n = getItemCount();
            // UP and DOWN clamp at the ends without wrapping, and they do nothing on an empty
            // list.
            if(n != 0 && action == Canvas.UP) {
                selectedIndex = Math.max(0, selectedIndex - 1);
                scrollToSelection();
            } else if(n != 0 && action == Canvas.DOWN) {
                selectedIndex = Math.min(selectedIndex + 1, n - 1);
                scrollToSelection();
            } else if(action == Canvas.FIRE) {
                // FIRE only marks the row on press; the row is activated on release.
                markedIndex = selectedIndex;
            }

        } else {
        	  // Activation uses selectedIndex as it is at release time.
        	  if(action == Canvas.FIRE) {
                 // FIRE is RELEASED
                 markedIndex = -1;
                 onItemActivated(selectedIndex);
                 return true;
             }

            if(KeyUtil.isBackKey(key)) {
            	return onBackPressed();
            }
        }
        // Every key except a released back key is reported as consumed.
        return true; // all keys that come here are valid
    }

    public final boolean handlePointerPress(int x, int y, boolean isPressed, boolean isDrag) {
    	// try details first
    	int detailStatus;
    	// A pointer event taken by the detail panel cancels any press on a row.
    	if(detailPanel != null && (detailStatus = detailPanel.pointerToAction(x, y, isPressed, isDrag)) != -1){
    		pressedIndex = -1;
    		onDetailAction(detailStatus);
    		return true;
    	}

        int idx = -1;
        final int listY = y - listTop;
        if(listY < 0) {
            idx = -1;
        } else {
            // Gaps between rows count as part of the row above; for example, listTop 42, rowHeight
            // 20, y 95 and firstVisible 3 give row 3 + 53/20 = 5.
            idx = firstVisible + (listY / rowHeight);
            if(idx < 0 || idx >= getItemCount()) idx = -1;
        }

        // press starts
        if(isPressed && !isDrag) {
            pressedIndex = idx;
        } else {
            // Moving off the pressed row cancels the press, so releasing elsewhere activates
            // nothing.
            if(idx != pressedIndex) pressedIndex = -1;
        }

        // The selection follows the pressed row while the pointer stays on it.
        if(pressedIndex != -1) selectedIndex = pressedIndex;

        // dragging
        if(isPressed && !isDrag) {
            // A fresh press records where a possible drag starts.
            dragging = false;
            dragStartTop = firstVisible;
            dragStartY = y;
        } else {
            // A drag begins once the pointer moves more than one item height, and it lasts until
            // the next fresh press.
            if(Math.abs(y - dragStartY) > getItemHeight())
                dragging = true;

            if(dragging) {
                // Dragging down scrolls back by whole rows; with rowHeight 20, a start of 10 and a
                // 45 px move, the result is 8. It is then clamped so the last page stays full, and
                // the selection is pulled into view.
                firstVisible = dragStartTop - (y - dragStartY) / rowHeight;
                firstVisible = Math.min(firstVisible,  getItemCount() - visibleRows);
                firstVisible = Math.max(firstVisible,  0);
                if(selectedIndex < firstVisible)
                    selectedIndex = firstVisible;
                if(selectedIndex < 0) selectedIndex = 0;
            }
        }

        // press ends
        if(!isPressed) {
            // A release activates the row only when it was not a drag and the pointer is still on
            // the pressed row.
            if(pressedIndex != -1 && !dragging)
                onItemActivated(pressedIndex);

            pressedIndex = -1;
        }

        // pointer is valid for the entire list area
        return true;
    }

    /**
     * The panel's selection is cleared whatever the focused flag is.
     */
    public void setFocused(boolean focused) {
    	if(detailPanel != null) {
    		detailPanel.clearSelection();
    	}
    }
}
