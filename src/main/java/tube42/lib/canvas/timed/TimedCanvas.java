package tube42.lib.canvas.timed;

import tube42.lib.ui.ScreenCanvas;
import tube42.lib.ui.Widget;

/**
 * A canvas that uses a refresher thread to get events from the current 
 * Task. The task is the current Widget if it implements TimedTask.
 */
public class TimedCanvas extends ScreenCanvas
{
    
    private RefreshThread refresher;
    public TimedCanvas() 
    {
        refresher = new RefreshThread(this);
        // the refresher starts paused
        setRefresherPaused(true);
    }

    public final void setFocused(boolean b)
    {
        super.setFocused(b);
        // a focused canvas unpauses the refresher
        setRefresherPaused(!b);
    }

    private void setRefresherPaused(boolean b)
    {
        refresher.setPaused(b);        
    }

    public final void switchTo(Widget w, int style)
    {
        super.switchTo(w, style);
        
        // A widget that is not a TimedTask fails the cast and leaves no task. A null widget gives
        // a null task.
        try {
            refresher.setTask((TimedTask) w, null);
        } catch(Exception e) {
            refresher.setTask(null, null);
        }
    }
    
    public void hideNotify()
    {
        super.hideNotify();
        refresher.setHidden(true);        
    }
    
    public void showNotify() 
    {
        super.showNotify();
        refresher.setHidden(false);
    }
}
