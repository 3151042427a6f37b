/*
 * Draws a centered message box two lines high: drawBox fills and outlines it, and drawLine centers
 * text on one of its lines. Font and colors are static and shared by all panels.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.DisplayMode;

public final class TextPanel
{
    private static Font font = DisplayMode.fonts[0];
    private static int lineHeight = font.getHeight();
    private static int backgroundColor;
    private static int textColor;

    static {
        setColors(DisplayMode.shadowColor, DisplayMode.lightColor);
    }

    public static void setColors(int bg, int text)
    {
        backgroundColor = bg;
        textColor = text;
    }


    private int left, top, width, height, centerX;
    private int lineCount = 2;

    public TextPanel(int scr_w, int scr_h, int fontSize)
    {
        // The box holds two lines plus 4 px and is 5 px in from each side; for example, scr_w=240
        // gives width 230 at left 5.
        height = 4 + 2 * lineHeight;
        width = scr_w - 10;
        left = (scr_w - width) / 2;
        top  = (scr_h - height)  / 2;
        centerX = left + width/2;
    }

    public final void drawBox(Graphics g)
    {
        // draw messagebox
        g.setColor(backgroundColor);
        g.fillRect(left, top, width, height);
        g.setColor(textColor);
        g.drawRect(left, top, width, height);
    }

    public final void drawLine(Graphics g, int idx, String message)
    {
        // A negative idx counts from the bottom; -1 is the second line.
        if(idx < 0) idx = lineCount + idx;

        // Text starts 2 px below the box top.
        final int y = top + 2 + idx * lineHeight;

        g.setColor(textColor);
        g.setFont(font);
        g.drawString(message, centerX, y, Graphics.TOP | Graphics.HCENTER);
    }
}
