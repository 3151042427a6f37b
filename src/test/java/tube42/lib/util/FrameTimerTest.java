/*
 * Checks that FrameTimer ends an animation that was started right after construction, and that its
 * listener can start it again from inside the end event. Each test counts events whose first
 * argument is 1 in a shared one-element array, then polls that count for up to three seconds.
 */
package tube42.lib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The slide timer of every screen change: each start runs one animation to its end event. */
public class FrameTimerTest
{
    private final int[] ends = {0};

    private void awaitEnds(int n) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 3000;
        while(ends[0] < n && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertEquals(n, ends[0]);
    }

    @Test
    public void aStartRightAfterConstructionRuns() throws InterruptedException
    {
        FrameTimer timer = new FrameTimer();
        timer.configure((what, a, b) -> { if(what == 1) ends[0]++; }, 0, 1, 2);
        timer.start(0, 300, 11);
        awaitEnds(1);
    }

    @Test
    public void aListenerMayStartItAgainFromItsEndEvent() throws InterruptedException
    {
        final FrameTimer timer = new FrameTimer();
        // Only the first end restarts the timer, so exactly two ends are expected. Unlike the
        // other test, the first start comes 200 ms after construction.
        timer.configure((what, a, b) -> { if(what == 1 && ++ends[0] == 1) timer.start(0, 300, 11); }, 0, 1, 2);
        Thread.sleep(200);
        timer.start(0, 300, 11);
        awaitEnds(2);
    }
}
