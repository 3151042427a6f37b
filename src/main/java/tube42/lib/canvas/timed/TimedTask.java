package tube42.lib.canvas.timed;

/**
 * interface that needs to be implemented to run as a refresher
 */
public interface TimedTask
{
    /**
     * get the time in ms of when an update is needed
     */
    public int getRemaining();

    
    /**
     * callback used to inform the task that an elapsed amount of time has
     * passed. 
     * @param elapsed the elapsed amount of time in ms. 
     * @return true if the canvas needs to be repainted. 
     */
    public boolean onElapsed(int elapsed);    
}
