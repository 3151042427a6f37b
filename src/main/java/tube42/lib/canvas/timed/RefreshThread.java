/*
 * Drives timed repaints of a ScreenCanvas from a background thread that the constructor starts and
 * that never ends. The setters change the shared flags and task under one lock and notify it. The
 * worker loop waits on that lock until the canvas is neither hidden nor paused and there is time
 * remaining. It then sleeps for about that long and reports the real elapsed milliseconds to the
 * task. It repaints the canvas at once when the task returns true.
 */
package tube42.lib.canvas.timed;

import tube42.lib.ui.ScreenCanvas;

/**
 * a thread that can be used with the ScreenCanvas to enable TimedTask
 * In order to work, all methods typically need to be called from the
 * Application Thread (i.e ordinary MIDlet calls)
*/
public final class RefreshThread implements Runnable
{

    private ScreenCanvas canvas;
    private TimedTask task;
    /**
     * lock guards task, payload, paused, hidden and lastRemaining, which the setters write and the
     * worker reads.
     */
    private Object lock, payload;

    private boolean stopped, paused, hidden;
    /**
     * The remaining time reported on the previous pass, so that one extra tick runs after the task
     * drops to zero.
     */
    private int lastRemaining;

    
    public RefreshThread(ScreenCanvas canvas)
    {
        this.canvas = canvas;
        this.stopped = false;
        this.paused = false;
        this.hidden = false;
        this.task = null;
        this.payload = null;
        this.lastRemaining = 0;
        this.lock = new Object();
        
        // The thread starts at once, and with no task it blocks in wait() until a setter notifies.
        Thread t = new Thread(this);
        t.start();
    }

  
    // must be called from the Application Thread
    public final void setPaused(boolean b)
    {
        synchronized(lock) {
            paused = b;
            // Each setter wakes the worker so it re-checks its wait condition right away.
            lock.notifyAll();
        }
    }

  
    // must be called from the Application Thread
    public final void setHidden(boolean b)
    {
        synchronized(lock) {
            hidden = b;
            lock.notifyAll();
        }

    }
    

    // must be called from the Application Thread
    public final void setTask(TimedTask t, Object payload)
    {
        synchronized(lock) {
            this.task = t;
            this.payload = null;            
            lock.notifyAll();
        }
    }
    
    
    // the thread
    public final void run()
    {
        long lastTime = System.currentTimeMillis();
        long elapsed;
        
        while(true) {
            try {

                while(true) {
                    TimedTask currentTask;

                    int remaining, last;
                    
                    synchronized(lock)
                        {
                            while(true) {
                                remaining = (task == null) ? 0 : task.getRemaining();
                                last = lastRemaining;
                                lastRemaining = remaining;
                                
                                // Example: the task reports 500, then 0; the second pass still
                                // uses 500, so onElapsed is called once more. If the task is
                                // replaced by null, this extra pass repaints without calling
                                // onElapsed.
                                remaining = Math.max(last, remaining);

                                currentTask = task;

                                // wait while hidden, paused or idle
                                if(!hidden && !paused && remaining > 0)
                                    break;

                                lock.wait();
                                // Time spent waiting is not counted as elapsed.
                                lastTime = System.currentTimeMillis();
                            }
                        }

                    if(remaining > 0) {
                        
                        // The sleep is what is left of remaining, clamped to 3..3000 ms. For
                        // example, remaining 100 with 30 ms already gone sleeps 70, and remaining
                        // 10000 sleeps 3000 and then re-checks.
                        elapsed = remaining - (System.currentTimeMillis() - lastTime);
                        elapsed = Math.min(elapsed, 3000);
                        elapsed = Math.max(elapsed, 3);
                        Thread.sleep(elapsed);
                        
                        long now = System.currentTimeMillis();
                        // The measured time is at least 1, because that is what is passed to
                        // onElapsed.
                        elapsed = Math.max(1, (int)(now - lastTime));
                        
                        
                        if(canvas != null && (currentTask == null || currentTask.onElapsed((int)elapsed)))
                            canvas.repaintNow();

                        lastTime = now;
                    }
                }
            } catch(Exception e) {
                // Any exception, including an interrupt from wait or sleep, ends up here and the
                // outer loop starts over.
                ;
            }
        }
    }

}
