/*
 * TimedCanvas that registers itself with CanvasRegistry when created and runs the inherited paint
 * while holding a private lock.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;

import tube42.lib.canvas.timed.TimedCanvas;
import tube42.lib.util.CanvasRegistry;

public final class SyncCanvas extends TimedCanvas
{
    /**
     * Only paint takes this lock here, so paints on one canvas do not overlap.
     */
    private Object lock  = new Object();
    
    public  SyncCanvas()
    {
        CanvasRegistry.register(this);
    }
    
    public final void paint(Graphics g) 
    {
        synchronized(lock) {
            super.paint(g);
        }
    }
}
