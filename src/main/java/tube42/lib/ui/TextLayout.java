/*
 * Wraps a string into lines that fit a pixel width for a font, storing each line as an (offset,
 * length) pair in one int list, and then draws the lines top-down until a height runs out.
 * layout() must run before draw(), which reuses the font, text and pairs from the last layout.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import tube42.lib.util.IntList;

/**
 * Breaks a text into lines that fit a given width and draws them
 */

public final class TextLayout
{

    private String text;
    private Font font;
    private int maxWidth;
    private int measuredWidth;
    private IntList lineBreaks;

    public TextLayout()
    { 
        lineBreaks = new IntList();
        text = null;
        maxWidth = 10;
        measuredWidth = 10;
        font = DisplayMode.fonts[0];
    }

    public final int lineCount() 
    {
        return lineBreaks.size() / 2;
    }
    
    public final int getMeasuredWidth()
    {
        return measuredWidth;
    }

    public final void layout(Font font, int maxWidth, String text)
    {
        // was already layouted to the requested fonts
        if(this.font == font && this.maxWidth == maxWidth && this.text == text) return;
        this.font = font;
        this.maxWidth = maxWidth;
        this.text = text;

        lineBreaks.clear();

        // With null text or font no lines are stored, so lineCount() is 0 and measuredWidth keeps
        // its previous value.
        if(text == null || font == null) return;

        int len = text.length();
        int x0 = 0; // current string offset into this.text

        measuredWidth = 0;

        while(true) {

            int  lastCandidate = -1; // last end of a word that still fits
            int  lastFit = -1;       // last character that still fits
            int  w, lineEnd;
            char c;
            boolean prevSpace = true;

            // Extends the line one character at a time while the substring from x0 still fits; a
            // newline is counted and then stops the loop.
            for(int x = x0; x < len && font.substringWidth(text, x0, x - x0 + 1) <= maxWidth; x++) {
                c = text.charAt(x);
                boolean isSpace = isWhitespace(c);

                lastFit = x;
                // The end of a word is the first whitespace after non-space; for "ab cd" where
                // four characters fit, lastCandidate is 2, so the line becomes "ab" and the next
                // starts at 3.
                if(!prevSpace && isSpace) lastCandidate = x;

                prevSpace = isSpace;
                if(c == '\n') break;
            }

            // If the rest of the text fits, it is all taken; otherwise the line breaks at the last
            // word end. A word that is too long is cut at the last character that fits, and if
            // nothing fits, one character is taken so the loop still advances.
            if(lastFit == len - 1) 
            lineEnd = lastFit;
            else if(lastCandidate != -1)
            lineEnd = lastCandidate;
            else if(lastFit != -1)
            lineEnd = lastFit;
            else 
            lineEnd = x0;

            if(lineEnd < x0) return;

            w = font.substringWidth(text, x0, lineEnd - x0 + 1);
            measuredWidth = Math.max(measuredWidth, w );

            // calc trimmed end in range.
            int endOfSubstring = Math.min(lineEnd, len - 1);

            // trim spaces of end of string.
            while((endOfSubstring > x0) && isWhitespace(text.charAt(endOfSubstring))) { endOfSubstring--;
            }

            lineBreaks.add(x0);
            // A line made only of whitespace gets length 0, which draw() skips.
            if(x0 == endOfSubstring && isWhitespace(text.charAt(x0))) {
                // only whitespace, substring is ""
                lineBreaks.add(0);
            } else {
                lineBreaks.add(endOfSubstring - x0 + 1);
            }

            // skip whitespace up to the next line
            x0 = lineEnd + 1;
            // Newlines count as whitespace here, so "a\n\nb" gives two lines, not an empty one
            // between them.
            while(x0 < len && isWhitespace(text.charAt(x0))) {
                x0++;
            }

            if(x0 >= len) return;
        }
    }



// Drawing    

    public final int draw(Graphics gfx, int x0, 
    int dx, int dy, int height, int width)
    {
        int rv = 0;
        int lcount = lineCount();

        gfx.setFont(font);
        int lineStride = font.getHeight();
        if(lineStride <= 0) lineStride = 1;

        final int limit = dy + height;
        for(int lineIndex = 0 ; lineIndex < lcount; lineIndex++) {
            int ypos = dy + lineStride;
            // Stops before any line whose bottom would pass dy + height, so the returned count
            // covers only lines that fit.
            if(ypos > limit) break;
            int offs = lineBreaks.get(lineIndex << 1);
            int len  = lineBreaks.get((lineIndex << 1) + 1);
            if(len > 0) {
                gfx.drawSubstring(text, offs, len, dx, dy, Graphics.TOP | Graphics.LEFT);
            }
            
            rv++;
            dy = ypos;
        }

        return rv;
    }


// statics

    private static final boolean isWhitespace(char c)
    {

        return c == ' ' || c == '\n' || c == '\t';
    }
}
