package tube42.same.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import tube42.same.game.SpriteCache;

public final class NumberPainter 
{
    private static Sprite spr = null;
    
    public static void drawNumber(Graphics g, int x, int y, int k)
    {
        if(spr == null) {
            // Sprite is loaded lazily once; if unavailable nothing is drawn and loading is retried
            // next call.
            spr = SpriteCache.getNumbers(18, 24);
            if(spr == null) return;
        }
        int dig = 1;
        int kk = k;
        // Counts decimal digits, at least 1; negative k stays at one digit.
        while(kk > 9) { dig++; kk /= 10; }
        
        // Starts at the rightmost digit so the number is centered on x; each digit is 18 wide,
        // e.g. 3 digits gives x+9.
        x += 18 * dig / 2 - 18; // align to middle
        y -= 12;
        for(int i = 0; i < dig; i++) {
            int kx = k / 10;
            int ky = k - 10 * kx;
            // Skips non-digit remainders, which only negative input can produce.
            if(ky >= 0 && ky < 10) {
                spr.setFrame(ky);
                spr.setRefPixelPosition(x, y);
                spr.paint(g);
            }
            k = kx;
            x -= 18;
        }
    }

}
