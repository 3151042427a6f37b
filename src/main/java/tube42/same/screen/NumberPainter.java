/*
 * Draws a non-negative integer using the digit frames of a cached 18×24 sprite. It paints the
 * rightmost digit first and moves 18 px left for each further digit.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import tube42.same.game.SpriteCache;

public final class NumberPainter 
{
    private static Sprite spr = null;
    
    public static void drawNumber(Graphics g, int x, int y, int k)
    {
        // The sprite is fetched only once. If SpriteCache returns none, the call draws nothing and
        // tries again next time.
        if(spr == null) {
            spr = SpriteCache.getNumbers(18, 24);
            if(spr == null) return;
        }
        int digits = 1;
        int kk = k;
        while(kk > 9) { digits++; kk /= 10; }
        
        // The start x is for the rightmost digit. For 305 there are 3 digits, so x moves by 27 -
        // 18 = 9 and the digits land at x+9, x-9 and x-27. y moves up by half the 24 px height.
        x += 18 * digits / 2 - 18; // align to middle
        y -= 12;
        for(int i = 0; i < digits; i++) {
            int rest = k / 10;
            int digit = k - 10 * rest;
            // Digits outside 0–9 are skipped; for example, k = -7 gives digit -7, and nothing is
            // drawn.
            if(digit >= 0 && digit < 10) {
                spr.setFrame(digit);
                spr.setRefPixelPosition(x, y);
                spr.paint(g);
            }
            k = rest;
            x -= 18;
        }
    }

}
