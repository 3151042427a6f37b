package tube42.lib.ui;

/*
 * Message handler driving a ScreenCanvas, also holds the color blend helper
 */

public class BlendHandler implements tube42.lib.util.MessageHandler
{

    private ScreenCanvas canvas;
    
    public BlendHandler()
    {
    }

    /**
     * blend two colors per channel (8 bit fixed point)
     * @param value weight of color1 (0..255), the rest goes to color2
     */
    public static final int blend(
        final int color1, 
        final int color2, 
        final int value)
    {
        // Only the low 8 bits count, so 256 acts as 0. A weight of 0 gives color2, and 255 gives
        // almost color1.
        final int val = value & 0xff;
        final int rb1 = color1 & 0xff00ff, rb2 = color2 & 0xff00ff;
        // Alpha and green are shifted down into the red and blue slots, so one multiply works on
        // two channels at once.
        final int ag1 = color1 >>> 8 & 0xff00ff, ag2 = color2 & 0xff00ff00;
        final int ag = ag2 + (ag1 - (ag2 >>> 8)) * val;
        final int rb = rb2 + ((rb1 - rb2) * val >> 8);
        // Example: blend(0xFFFFFFFF, 0xFF000000, 128) gives 0xFF7F7F7F.
        return ag & 0xff00ff00 | rb & 0xff00ff;
    }

    
    BlendHandler(ScreenCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    public void handleMessage(int what, Object arg1, Object arg2)
    {
        // Code 1 repaints and moves to the next item, and code 2 only repaints. Other codes are
        // ignored. This needs the canvas from the package constructor, because the public one
        // leaves it null.
        switch(what) {
            case 1:
                canvas.repaint();
                ScreenCanvas.setActiveFrom(canvas, ScreenCanvas.getNextItem(canvas));
                break;
            case 2:
                canvas.repaint();
                break;
        }
    }
}
