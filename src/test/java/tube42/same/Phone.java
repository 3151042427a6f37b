package tube42.same;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import tube42.lib.ui.ScreenCanvas;
import tube42.lib.ui.Widget;
import tube42.lib.util.MidletBase;

/**
 * Starts the MIDlet in MicroEmulator's headless phone inside the test JVM (in-memory RMS, one
 * MIDlet a JVM) and drives it as a player does: keys and taps go to the canvas.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = '*', POUND = '#';

    static void start()
    {
        Headless.main(new String[] {"--usesystemclassloader", "tube42.same.Main"});
        waitFor(new Callable<Object>() {
            public Object call() { return canvas(); }
        });
    }

    static Displayable displayable()
    {
        return MidletBase.midlet == null ? null : Display.getDisplay(MidletBase.midlet).getCurrent();
    }

    static ScreenCanvas canvas()
    {
        Displayable d = displayable();
        return d instanceof ScreenCanvas ? (ScreenCanvas) d : null;
    }

    /** the widget the canvas shows */
    static Widget widget()
    {
        try {
            Field f = ScreenCanvas.class.getDeclaredField("current");
            f.setAccessible(true);
            return (Widget) f.get(canvas());
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** waits until the canvas shows a widget of the given class, and returns it */
    static <T> T await(final Class<T> type)
    {
        return type.cast(waitFor(new Callable<Object>() {
            public Object call() {
                Widget w = canvas() == null ? null : widget();
                return type.isInstance(w) ? w : null;
            }
        }));
    }

    static void key(int code)
    {
        ScreenCanvas c = canvas();
        c.keyPressed(code);
        c.keyReleased(code);
    }

    static void tap(int x, int y)
    {
        pointer("pointerPressed", x, y);
        pointer("pointerReleased", x, y);
    }

    static void pointer(String method, int x, int y)
    {
        try {
            Method m = ScreenCanvas.class.getDeclaredMethod(method, int.class, int.class);
            m.setAccessible(true);
            m.invoke(canvas(), x, y);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** paints the canvas off screen, so that a fault in painting fails the test */
    static void paint()
    {
        ScreenCanvas c = canvas();
        c.paint(Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
    }

    /** polls for up to 15 s until the call answers something other than null or false */
    static Object waitFor(Callable<?> condition)
    {
        long end = System.currentTimeMillis() + 15000;
        Exception last = null;
        while(System.currentTimeMillis() < end) {
            try {
                Object v = condition.call();
                if(v != null && !Boolean.FALSE.equals(v))
                    return v;
            } catch(Exception e) {
                last = e;
            }
            sleep(20);
        }
        fail("timed out" + (last == null ? "" : ": " + last));
        return null;
    }

    static void sleep(int ms)
    {
        try {
            Thread.sleep(ms);
        } catch(InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
