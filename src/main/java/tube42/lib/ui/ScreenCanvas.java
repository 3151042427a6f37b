/*
 * A game canvas that shows one Widget at a time, passes key and pointer events to it, and slides
 * between widgets. switchTo stores, for the widget being left, the style it left with, and then
 * either swaps at once or sets next and starts the FrameTimer. The package helpers at the end let
 * the transition handler read next and make it current. While the timer runs, paint reads its
 * progress to offset both widgets. repaintNow paints synchronously, and RefreshThread calls it
 * from its own thread.
 */
package tube42.lib.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import tube42.lib.util.FrameTimer;

// a game canvas with simple slide transitions between widgets

public class ScreenCanvas extends GameCanvas implements Screen
{

    static private boolean initialized = false;
    /**
     * Refreshed from isDoubleBuffered whenever paint sees a new size; AboutForm displays it.
     */
    public static boolean doubleBuffered = false;

    /**
     * Maps each widget that has been left to the style it was switched away with.
     */
    private Hashtable itemStates;
    private Graphics screenGraphics;

    // the adding/remove transition
    private Widget current = null;
    private Widget next    = null;
    private FrameTimer transition;
    /**
     * The style of the current switch: paint moves the old widget right for 1, down for 3, up for
     * 2 and left for anything else.
     */
    private int slideDirection = 0;

    // last known screen size and optional back buffer
    private int lastWidth, lastHeight;
    private Image backBuffer;
    private Graphics bufferGraphics;

    public ScreenCanvas()
    {
        super(false); // do not suppress key events

        screenGraphics = null;

        itemStates = new Hashtable();
        transition = new FrameTimer();
        transition.configure(new BlendHandler(this), 0, 1, 2);
    }

    public void hideNotify()
    {
        super.hideNotify();
    }

    public void showNotify()
    {
        super.showNotify();
    }

    // show a widget, sliding in the opposite direction of the one it left with
    public final void showItem(Widget w, int defaultStyle)
    {
        int style = defaultStyle;

        if(w != null) {
            // A revisited widget returns from the side it left by: 0 and 1 swap, 2 and 3 swap, and
            // other values pass through unchanged. A widget that has not been left before uses
            // defaultStyle.
            Integer iobj = (Integer) itemStates.get(w);

            if(iobj != null) {
                int i = iobj.intValue();
                switch(i) {
                case 0:
                    style = 1;
                    break;
                case 1:
                    style = 0;
                    break;
                case 2:
                    style = 3;
                    break;
                case 3:
                    style = 2;
                    break;
                default:
                    style = i;
                    break;
                }
            }
        }

        switchTo(w, style);
    }

    public final void show(Widget w)
    {
        showItem(w, 0);
    }

    // style -1 switches without a transition
    public void switchTo(Widget w, int style)
    {
        // A running slide is cut short before a new switch begins.
        if(transition.isRunning())
            stopTransition();

        synchronized(this) {
            slideDirection = style;
            // slideDirection is already updated here, but focus and stored states stay untouched.
            if(w == current)
                return;

            if(current != null) current.setFocused(false);
            if(w != null) w.setFocused(true);

            if(current != null)
                itemStates.put(current, new Integer(style));

            // With no current widget, or with style -1, the new widget becomes active at once and
            // nothing slides.
            if(current != null && slideDirection != -1) {
                next = w;
                stopTransition();
                transition.start(0, 300, 11);

            } else {
                setActive(w);
            }
        }
    }

    private void setActive(Widget w)
    {
        current = w;
        next    = null;
        repaint();
    }

    private void stopTransition()
    {
        transition.cancelWait();
        repaint();
    }

    /* use with care! */
    public final synchronized void repaintNow()
    {
        if(screenGraphics == null) {
            // The graphics object is fetched once and reused; flushGraphics then pushes it to the
            // display.
            screenGraphics = getGraphics();
        }

        this.paint(screenGraphics);
        this.flushGraphics();
    }

    public void paint(Graphics g)
    {
        final int w = getWidth();
        final int h = getHeight();

        boolean sliding = transition.isRunning();

        // lastWidth and lastHeight start at 0, so the first paint always takes this branch.
        if( lastWidth != w || lastHeight != h) {

            lastWidth = w;
            lastHeight = h;

            doubleBuffered = isDoubleBuffered();

            System.out.println("initialized @ " + lastWidth + "x" +
                               lastHeight + ", backbuffer="+doubleBuffered +
                               ", forced=" + false);
        }

        // Drawing goes to bufferGraphics when it is set, and otherwise straight to g.
        Graphics gg = (bufferGraphics == null) ? g : bufferGraphics;

        if(sliding) {
            int x0=0, x1=0, y0=0, y1=0;
            // transition progress, 0..65535
            int progress = transition.getProgress();

            switch(slideDirection) {
            case 1: {
                // Example: w=240 at progress 32767 gives dx=119, so the old widget is at x=119 and
                // the incoming one at -121.
                int dx = progress * w / 65535;
                x0 = dx;
                x1 = dx - w;
            }
                break;
            case 3: {
                int dy = progress * h / 65535;
                y0 = dy;
                y1 = dy - h;
            }
                break;
            case 2: {
                int dy = progress * h / 65535;
                y0 = -dy;
                y1 = h - dy;
            }
                break;
            default: {
                int dx = progress * w / 65535;
                x0 = -dx;
                x1 = w - dx;
            }
                break;
            }

            if(current != null) {
                gg.translate(x0, y0);
                current.paint(gg, w, h);
                gg.translate(-x0, -y0);
            }

            if(next != null) {
                gg.translate(x1, y1);
                next.paint(gg, w, h);
                gg.translate(-x1, -y1);
            }

        } else {

            if(current != null)
                current.paint(gg, w, h);
        }

        // The back buffer is copied out only when drawing went into it.
        if(bufferGraphics != null)
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void setFocused(boolean b)
    {
        // pause/reset animation etc
        if(current != null) current.setFocused(b);

        if(b) {
            // reset screen mode
            setFullScreenMode(DisplayMode.fullScreen);
            repaint();
        }
    }

    public final Displayable getDisplayable()
    {
        return this;
    }

    public void keyPressed(int keyCode)
    {
        // key codes -10 and -11 are ignored
        if(keyCode == -10 || keyCode == -11) return;

        int action = getGameAction(keyCode);

        // handleKeyPress gets (pressed, repeat): true,false here, true,true for repeats and
        // false,false on release. The canvas repaints only when the widget returns true.
        if(current != null && current.handleKeyPress(keyCode, action, true, false))
            repaint();
    }

    public void keyRepeated(int keyCode) {

        if(keyCode == -10 || keyCode == -11) return;

        int action = getGameAction(keyCode);

        if(current != null && current.handleKeyPress(keyCode, action, true, true))
            repaint();
    }

    public void keyReleased(int keyCode) {

        if(keyCode == -10 || keyCode == -11) return;

        int action = getGameAction(keyCode);

        if(current != null && current.handleKeyPress(keyCode, action, false, false))
            repaint();
    }

    protected void pointerPressed(int x, int y)
    {
        if(current != null && current.handlePointerPress(x, y, true, false))
            repaint();
    }

    protected void pointerDragged(int x, int y)
    {
        // A drag is reported as a repeated press.
        if(current != null && current.handlePointerPress(x, y, true, true))
            repaint();
    }

    protected void pointerReleased(int x, int y)
    {
        if(current != null && current.handlePointerPress(x, y, false, false))
            repaint();
    }

    // these are used by the handler
    static Widget getNextItem(ScreenCanvas that) { return that.next; }
    static void setActiveFrom(ScreenCanvas that, Widget w) { that.setActive(w); }

}
