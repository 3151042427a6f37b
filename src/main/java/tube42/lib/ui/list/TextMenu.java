/*
 * An abstract vertical menu of text buttons with a scrolling window. Subclasses supply the labels,
 * the count and an activation callback. paint recomputes the metrics only when the size changes:
 * row padding grows with width, and the rows are centred vertically within the margins. Keys move
 * the focus with wrap-around and activate it. The pointer handler either drags the window by whole
 * rows or maps a tap to a row. reset clears the cached size, so the next paint rebuilds the
 * layout.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Widget;
import tube42.lib.util.KeyUtil;

public abstract class TextMenu extends Widget {

	/**
	 * The colour fields are static, so this affects every menu.
	 */
	public static void setColors(int backColor, int textColor, int itemColor, int highlightColor){ // the arguments are ignored, fixed colors are used
        TextMenu.backColor = 0xe0e1b3;
        TextMenu.textColor = 0;
        TextMenu.itemColor = 0xa6a779;
        TextMenu.highlightColor = 0x5f603f;
    }

    /**
     * reset sets the width to -1, which forces the first paint to compute the metrics.
     */
    public TextMenu() {
        reset();
    }

    private static int backColor = DisplayMode.shadowColor;
    protected static int textColor = DisplayMode.lightColor;
    private static int itemColor = DisplayMode.accentColor;
    private static int highlightColor = DisplayMode.panelColor;

    // screen and layout
    private static Font font = DisplayMode.fonts[1];
    protected static int fontHeight = font.getHeight();

    protected int width;

    private int height, extraPadding,rowsTop,rowsLeft,rowWidth,rowHeight;
    private int rowGap,visibleRows,firstVisible;

    /**
     * reset also moves the focus back to the first item and scrolls to the top.
     */
    public final void setMargins(int top, int bottom) {
    	topMargin = top; bottomMargin = 0;
        reset();
    }


    private int topMargin = 0, bottomMargin = 0;

    protected abstract String getItemLabel(int arg);

    protected abstract int getItemCount();

    /**
     * gameActionCode is 0 for LEFT, 1 for RIGHT and 2 for a FIRE release or a tap; for keys, the
     * return value becomes handleKeyPress's result.
     */
    protected abstract boolean onItemActivated(int idx, int gameActionCode);

    protected boolean onBackPressed() {
        return false;
    }

    public final void paint( Graphics g,  int width, int height)
    {
        // calculate metrics
        if (this.width != width || this.height != height) {
            this.width = width;
            this.height = height;

            rowsLeft = 10;
            rowWidth = Math.max(1, this.width - 20);
            // Padding grows by one pixel per 65 px of width beyond 180; at width 320 it is 2,
            // making rows fontHeight+4 high, and below 180 it is 0.
            int rh = Math.max(0, (this.width - 180) / 65);
            rowHeight = fontHeight + rh * 2;
            extraPadding = rh;
            rowsTop = topMargin + 5;
            rowGap = 1 + fontHeight / 2;
            int h1 = height - 10 - topMargin - bottomMargin;
            // n rows need only n-1 gaps, so one gap is added before dividing; for example, h1 300,
            // rowHeight 20 and rowGap 9 give 309/29 = 10 rows, capped by the item count and at
            // least 1.
            visibleRows = Math.min((h1 + rowGap) / (rowHeight + rowGap), getItemCount());
            visibleRows = Math.max(1, visibleRows);

            // The block height is rows plus inner gaps, and half the spare space is added to
            // centre it; 10 rows above give 281, so rowsTop moves down 9.
            final int hh = visibleRows * rowHeight  + (visibleRows -1) * rowGap;
            rowsTop += (h1 - hh) / 2;
            firstVisible = 0;
        }

        // fill
        paintBackground(g);

        // calculate locations
        int x = rowsLeft, y = rowsTop, w = rowWidth, h = rowHeight;

        // paint the items
        for(int i = 0; i < visibleRows; ++i) {
            final int idx = i + firstVisible;
            paintItem(x, y, w, h, getItemLabel(idx), idx == focusIndex, idx == pressedIndex, g);
            y += h + rowGap;
        }
    }

    /**
     * Protected so a subclass can draw its own background.
     */
    protected void paintBackground(Graphics g) {
        g.setColor(backColor);
        g.fillRect(0, 0, width, height);
    }

    /**
     * A focused row that is also pressed grows 2 px on every side, while textY keeps the label
     * where it was.
     */
    private void paintItem( int x,int y, int w, int h, String label, boolean isItemFocused, boolean isHighlighted,  Graphics g)  {
        // the text stays at the row's own top even when the box is enlarged
        final int textY = y;
        if (isItemFocused) {
            if (isHighlighted) {
                x -= 2;
                y -= 2;
                w += 4;
                h += 4;
            }
            g.setColor(highlightColor);
            g.fillRect(x, y, w, h);
            g.setColor(itemColor);
            g.drawRect(x, y, w, h);
         } else {
            g.setColor(itemColor);
            g.fillRect(x, y, w, h);
        }

        g.setFont(font);

         g.setColor(textColor);

        g.drawString(label, x + (w / 2), textY + extraPadding, Graphics.HCENTER
                | Graphics.TOP);
    }

    /**
     * Scrolls only when the focus leaves the window; with firstVisible 0, 5 rows and focus 7,
     * firstVisible becomes 3.
     */
    private void adjustScroll() {
        if(focusIndex < firstVisible) {
            firstVisible = focusIndex;
        } else if(focusIndex >= firstVisible + visibleRows) {
            firstVisible = focusIndex - visibleRows + 1;
        }
    }

    private int focusIndex;
    private int pressedIndex;

    private int dragStartFocus;
    private int dragStartFirst;
    private int dragStartY;
    private boolean dragging;

    public final boolean handleKeyPress( int key, int action, boolean isPress,boolean isRepeat)
    {
        if(isPress) {
            switch (action) {
                case Canvas.UP: {
                    // UP wraps from the first item to the last, and DOWN wraps from the last to
                    // the first.
                    if(focusIndex <= 0) focusIndex = getItemCount();
                    focusIndex -= 1;
                    adjustScroll();
                }
                    return true;
                case Canvas.LEFT: {
                    return onItemActivated(focusIndex, 0);
                }
                case Canvas.RIGHT: {
                    return onItemActivated(focusIndex, 1);
                }
                case Canvas.DOWN: {
                    focusIndex += 1;
                    if(focusIndex >= getItemCount()) focusIndex = 0;
                    adjustScroll();
                }
                    return true;
                case Canvas.FIRE: {
                    // A FIRE press only marks the item for highlighting; activation happens on
                    // release.
                    pressedIndex = focusIndex;
                    return true;
                }
            }
        } else {
            switch (action) {
                case Canvas.FIRE: {
                    pressedIndex = -1;
                    return onItemActivated(focusIndex, 2);
                }
            }

            if(KeyUtil.isBackKey(key)) {
                return onBackPressed();
            }
        }

        // Unhandled keys return false so the caller can process them.
        return false;
    }

    public final boolean handlePointerPress( int x, int y, boolean isPress, boolean isDrag)
    {
        // dragging
        if(isPress && !isDrag) {
            // A fresh press records the drag origin. Once the movement exceeds min(rowHeight,
            // height/8), the focus is restored to its value at the press, undoing the change made
            // by the tap mapping.
            dragStartFocus = focusIndex;
            dragStartFirst = firstVisible;
            dragStartY = y;
            dragging = false;
        } else if (!dragging && Math.abs(y - dragStartY) > Math.min(rowHeight, (height / 8))) {
            focusIndex = dragStartFocus;
            dragging = true;
        }

        if(dragging) {
            // The drag moves by whole row strides, and dragging up scrolls forward; with stride
            // 29, a move from 200 to 130 gives 2.
            int dy = (dragStartY - y) / (rowHeight + rowGap);
            if(dy == 0)
                return false; // dragged too little

            firstVisible = dragStartFirst + dy;
            firstVisible = Math.min(firstVisible, getItemCount() - visibleRows);
            firstVisible = Math.max(firstVisible, 0);

           // On release, the focus is pulled down to the first visible row if it scrolled above
           // it.
           if (!isPress) {
                focusIndex = Math.max(focusIndex, firstVisible);
                focusIndex = Math.min(focusIndex, getItemCount());
                focusIndex = Math.max(focusIndex, 0);
            }

            return true; // all dragging events are handled
        }

        // compute coords
        x -= rowsLeft;
        y -= rowsTop;

        final int idx;
        // Coordinates are now relative to the first row, and rows repeat every rowHeight+rowGap;
        // with rowsTop 14, stride 29 and y 75, offset 61 gives row 2, and taps inside a gap are
        // ignored.
        if(x < 0 || x > rowWidth || y < 0) {
            idx = -1; // x is invalid
        } else {
            final int k = y / (rowHeight + rowGap);
            final int off = y - k * (rowHeight + rowGap);

            if(k >= visibleRows) {
                idx = -1;
            } else if(off >= rowHeight) {
                idx = -1; // in gap between items
            } else {
                idx = k + firstVisible;
            }
        }

        // no item
        if(idx == -1) return false;

        // focus item
        focusIndex = idx;

        // Moving while pressed only moves the focus; a release on the pressed row activates it
        // with code 2.
        if(isPress) {
            if(!isDrag) pressedIndex = idx;
            return true;
        } else {
            if(idx == pressedIndex) {
                onItemActivated(focusIndex, 2);
                pressedIndex = -1;
                return true;
            } else {
                pressedIndex = -1;
                return false; // the pointer did not match any item
            }
        }
    }

    /**
     * A width of -1 never matches a real size, so paint recomputes the metrics.
     */
    private void reset() {
        width = -1;
        height = -1;
        focusIndex = 0;
        pressedIndex = -1;

        rowsLeft = 0;
        rowsTop = 0;
        rowGap = 1;
        rowWidth = 1;

        firstVisible = 0;
        visibleRows = 1;
    }
}
