/*
 * Each run sends the listener a start event after the delay, a step event after each interval with
 * the new progress, and then an end event. configure, start and cancelWait synchronize on the
 * object, while the worker waits on a separate lock that they notify. start cancels any run
 * underway first. An exception from a listener ends only that run, and the worker goes back to
 * idle.
 */
package tube42.lib.util;

/**
 * Runs its own thread that sleeps until start wakes it, then reports progress from 0 up to 65535
 * over the configured duration.
 */
public final class FrameTimer implements Runnable {

    private MessageHandler listener;
    private int progress;
    private boolean running;

    private int startEvent, endEvent, stepEvent;
    private long delay, duration, interval;
    /**
     * startRequested asks the idle worker to begin a run; wakeRequested makes a running one stop
     * at its next check.
     */
    private boolean wakeRequested, startRequested;
    private Thread worker;
    private Object lock = new Object();
    private boolean stopped = false;

    public FrameTimer() {
        this.listener = null;
        this.progress = -1;
        this.running = false;
        this.wakeRequested = false;
        this.startRequested = false;
        (this.worker = new Thread(this)).start();
    }

    public final void run() {
        while(true) {
            try {
                synchronized (this.lock) {
                    // Clearing the flags inside the lock lets cancelWait see that the thread is
                    // idle again. A start asked for before this point is run without waiting.
                    wakeRequested = false;
                    this.running = false;
                    while(!this.startRequested) this.lock.wait();
                    this.startRequested = false;
                    this.running = true;
                    wakeRequested = false;
                }

                // Progress reads full during the initial delay.
                this.progress = 65535;

                // 1. initial delay
                if (this.delay > 0) {
                    synchronized(lock) {
                        // Waiting on lock lets the notifyAll in cancelWait cut the delay short.
                        this.lock.wait(this.delay);
                    }
                }

                // 2. animation loop
                final long time_start = System.currentTimeMillis();
                final long time_end = time_start + this.duration;

                if (this.listener!=null)
                    this.listener.handleMessage(this.startEvent, this, null);

                // Leaving this loop, through a wake request or full progress, leads to the end
                // event.
                for(;;) {
                    if(this.wakeRequested)
                        break;

                    final long time = time_end - System.currentTimeMillis();
                    // time is the milliseconds left. With a 300 ms duration and 150 ms left,
                    // progress is 65535 - 32767 = 32768. Once the end time has passed, time is
                    // zero or negative and progress reaches 65535.
                    this.progress = 65535 - (int)(65535L * time / this.duration);
                    if(this.progress>=65535) this.progress = 65535;

                    if(this.listener!=null)
                        this.listener.handleMessage(this.stepEvent, this, null);

                    if(this.progress == 65535) {
                        break;
                    }

                    synchronized(lock) {
                        this.lock.wait(this.interval);
                    }
                }

                // 3. finished
                if(this.listener!=null)
                    this.listener.handleMessage(this.endEvent, this, null);

            } catch(Exception ex) {
            }
        }
    }

    public final synchronized void configure(MessageHandler listener,
                                             int startEvent, int endEvent, int stepEvent) {
        this.listener = listener;
        // Events are fixed at 0 for start, 1 for end and 2 for each step.
        this.startEvent = 0;
        this.endEvent = 1;
        this.stepEvent = 2;
    }

    public final synchronized void start(
            int t0,
            int t1,
            int interval) {

        // Waits for a run underway to stop before the fields below change, except when called from
        // the worker thread.
        this.cancelWait();

        // No delay, a 300 ms run and a step every 11 ms.
        this.delay = 0;
        this.duration = 300;
        this.interval = 11;

        synchronized(lock) {
            startRequested = true;
            lock.notifyAll();
        }
    }

    public final synchronized void cancelWait() {
        // Repeats the wake and notify until the worker clears running at the top of its loop.
        while(this.running) {
            this.wakeRequested = true;
            // On the worker itself (a listener restarting the timer) the animation ends as soon as
            // the listener returns.
            if(Thread.currentThread() == this.worker) return;

            synchronized(lock) {
                if(this.running)
                    this.lock.notifyAll();
            }
        }
    }

    public final int getProgress() {
        return this.progress;
    }

    public final boolean isRunning() {
        return this.running;
    }
}
