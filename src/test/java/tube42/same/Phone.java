package tube42.same;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import tube42.lib.ui.ScreenCanvas;
import tube42.lib.ui.TextInputBox;
import tube42.lib.ui.Widget;
import tube42.lib.ui.list.ListView;
import tube42.lib.ui.list.TextMenu;
import tube42.lib.util.FrameTimer;
import tube42.lib.util.MidletBase;
import tube42.same.core.GameController;
import tube42.same.game.Level;
import tube42.same.screen.MainMenu;
import tube42.same.screen.PlayerListScreen;

/**
 * Starts the MIDlet in MicroEmulator's headless phone inside the test JVM (in-memory RMS, one
 * MIDlet a JVM) and drives it as a player does: keys and taps go to the canvas.
 */
final class Phone
{
    /**
     * Key codes as the canvas receives them. STAR and POUND are the characters themselves, and the
     * rest are negative game codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, STAR = '*', POUND = '#';

    /**
     * Made once per JVM and kept, so a second start() reads the record stores the first run wrote.
     */
    private static String home = null;

    /** starts the MIDlet; its record stores are files in a home of this JVM's own */
    static void start()
    {
        try {
            if(home == null)
                home = Files.createTempDirectory(Paths.get("target"), "phone").toAbsolutePath().toString();
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
        // Set before the emulator starts, so the file record stores go under this home.
        System.setProperty("user.home", home);
        // Headless.main can return before the MIDlet shows anything, so the wait below holds
        // start() until a canvas is current.
        Headless.main(new String[] {"--rms", "file", "--usesystemclassloader", "tube42.same.Main"});
        waitFor(new Callable<Object>() {
            public Object call() { return canvas(); }
        });
    }

    /** what the phone shows, null when the MIDlet is not running */
    static Displayable displayable()
    {
        // A runtime exception from the lookup counts as nothing shown, so waitFor can keep polling
        // across start and exit.
        try {
            return Display.getDisplay(MidletBase.midlet).getCurrent();
        } catch(RuntimeException e) {
            return null;
        }
    }

    static ScreenCanvas canvas()
    {
        Displayable d = displayable();
        return d instanceof ScreenCanvas ? (ScreenCanvas) d : null;
    }

    /** the widget the canvas shows, null while it slides to another */
    static Widget widget()
    {
        ScreenCanvas c = canvas();
        // Returning null during a slide keeps await and listSelect from acting on a screen that is
        // still changing.
        if(c == null || ((FrameTimer) get(c, ScreenCanvas.class, "transition")).isRunning())
            return null;
        return (Widget) get(c, ScreenCanvas.class, "current");
    }

    /** a private field, for what the screens show */
    static Object get(Object o, Class<?> type, String name)
    {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** waits until the phone shows a widget, or a displayable, of the given class */
    static <T> T await(final Class<T> type)
    {
        return type.cast(waitFor(new Callable<Object>() {
            public Object call() {
                // A displayable of the class is taken first, else the canvas's widget, so one call
                // serves both text boxes and canvas screens.
                Object w = type.isInstance(displayable()) ? displayable() : widget();
                return type.isInstance(w) ? w : null;
            }
        }));
    }

    /** gives a form or text box the command held in its private field, as its soft key does */
    static void command(Displayable d, Class<?> type, String field)
    {
        ((CommandListener) d).commandAction((Command) get(d, type, field), d);
    }

    /** skips the splash, adds a player with the given name and picks it: the main menu shows */
    static void startWithPlayer(String name)
    {
        start();
        key(FIRE);
        await(PlayerListScreen.class);
        addPlayer(name);
        // The new player is the last row before "Add new player...".
        listSelect(GameController.getPlayers().getCount() - 1);
        key(FIRE);
        await(MainMenu.class);
    }

    /** "Add new player...", the name typed into the box, OK */
    static void addPlayer(String name)
    {
        // With n players, rows 0 to n-1 are players and row n is "Add new player...".
        listSelect(GameController.getPlayers().getCount());
        key(FIRE);
        TextInputBox box = await(TextInputBox.class);
        box.setString(name);
        command(box, TextInputBox.class, "okCommand");
        await(PlayerListScreen.class);
    }

    /** moves the selection of the list shown to the given row */
    static void listSelect(int row)
    {
        // The index is read again after every key. The row must exist, or the loop never ends.
        while(((Integer) get(widget(), ListView.class, "selectedIndex")).intValue() != row)
            key(((Integer) get(widget(), ListView.class, "selectedIndex")).intValue() < row ? DOWN : UP);
    }

    /** picks an item of the menu shown */
    static void menuSelect(int item)
    {
        // Only DOWN is pressed, so the item must be reached by moving down from the focus.
        while(((Integer) get(widget(), TextMenu.class, "focusIndex")).intValue() != item)
            key(DOWN);
        key(FIRE);
    }

    static Level level()
    {
        return GameController.getCurrentGame().getLevel();
    }

    /** the first tile, row by row, with (pair) or without a neighbour of its colour, as {x, y} */
    static int[] tile(boolean pair)
    {
        Level l = level();
        // The board is 10 columns by 12 rows, 120 tiles. Colour 4 is never returned and never
        // counts as a matching neighbour.
        for(int y = 0; y < 12; y++)
            for(int x = 0; x < 10; x++) {
                int c = l.colorAt(x, y);
                boolean same = c != 4 && ((x < 9 && l.colorAt(x + 1, y) == c) || (x > 0 && l.colorAt(x - 1, y) == c)
                        || (y < 11 && l.colorAt(x, y + 1) == c) || (y > 0 && l.colorAt(x, y - 1) == c));
                if(c != 4 && same == pair)
                    return new int[] {x, y};
            }
        // No tile of the asked kind is left. With pair true, no group remains.
        return null;
    }

    /** plays the current game away from the screens, first pair row by row, until it ends */
    static void playOut(Level l)
    {
        int[] p;
        // Drives the level directly with update(1000), one second a step, instead of waiting on
        // the screen's timer.
        while((p = tile(true)) != null) {
            l.selectTile(p[0], p[1]);
            // Stops at the same end points settle() waits for: back to NORMAL, or animating.
            while(l.getState() != Level.STATE_NORMAL && !l.isAnimating())
                l.update(1000);
        }
    }

    /** waits until the current move has played out: the player may move again, or the game ended */
    static void settle()
    {
        // Right after a key the state may still read NORMAL, so callers first wait for it to leave
        // NORMAL, or this passes too early.
        waitFor(() -> level().getState() == Level.STATE_NORMAL || level().isAnimating());
    }

    /** moves the cursor of the game shown to {x, y} with the arrow keys */
    static void cursorTo(int[] p)
    {
        // Only RIGHT and DOWN are pressed, which relies on the cursor wrapping at the edges, as
        // PlayTest checks for LEFT and UP.
        Level l = level();
        while(l.getCursorX() != p[0]) key(RIGHT);
        while(l.getCursorY() != p[1]) key(DOWN);
    }

    static void key(int code)
    {
        // Both press and release are sent, since a screen may act on either; a tap removes only on
        // release.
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
            // Called by reflection, as the pointer handlers are not reachable from this package.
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
        // An off-screen image of the canvas's size takes the painting.
        c.paint(Image.createImage(c.getWidth(), c.getHeight()).getGraphics());
    }

    /** polls for up to 15 s until the call answers something other than null or false */
    static Object waitFor(Callable<?> condition)
    {
        // Exceptions from the condition are kept and polling goes on every 20 ms, and only the
        // last one is shown on failure. Boolean.FALSE counts as not yet, so boolean lambdas work
        // as conditions.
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
        // Not reached, as fail throws. The return satisfies the method's type.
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
