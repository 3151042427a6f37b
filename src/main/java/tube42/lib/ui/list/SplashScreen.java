/*
 * A splash widget that draws header lines down from the top and footer lines up from the bottom,
 * with an image centred between them. The constructor starts a thread that waits on a private lock
 * with a timeout. When that wait ends, the thread posts nextScreenId to the target through
 * MessageHub, with the splash as the sender. A key or pointer press notifies the lock to end the
 * wait early.
 */
package tube42.lib.ui.list;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Widget;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;

public class SplashScreen extends Widget implements Runnable{
    // static stuff
    private static Font font;
    private static int backColor;
    private static int textColor;
    private static int fontHeight;

    static {
        // All text uses the medium font, index 1.
        font = DisplayMode.fonts[1];
        fontHeight = font.getHeight();

        SplashScreen.setColors(DisplayMode.shadowColor, DisplayMode.lightColor);
    }

    /**
     * The fields are static, so these colours apply to every splash screen at its next paint.
     */
    public static void setColors(int backColor, int textColor) {
        SplashScreen.backColor = backColor;
        SplashScreen.textColor = textColor;
    }

    // the fields
    private Image image;
    private String[] headerLines, footerLines;

    private MessageHandler target;
    private int  delayMillis, nextScreenId;
    private boolean  waiting;
    /**
     * The monitor shared by the timer thread and the input handlers.
     */
    private Object  lock;

    public SplashScreen(MessageHandler target, int nextScreenId, int delayMillis, boolean interruptible, Image image, String[] headerLines, String[] footerLines) {
        this.target = target;
        this.nextScreenId = nextScreenId;
        this.delayMillis = 3000;
        this.waiting = true;

        this.image = image;
        this.headerLines = headerLines;
        this.footerLines = footerLines;

        // start the thread
        lock = new Object();
        // The timer starts at construction, not at first display.
        Thread t = new Thread(this);
        t.start();


    }

    // the thread part
    public void run() {
        try {

        	synchronized(lock) {
            // The wait returns on timeout or on notify; any exception, including an interrupt, is
            // swallowed, so the message is still posted.
            lock.wait(delayMillis);
        	}
        } catch(Exception ex) {
        }

        // This runs on the timer thread, not the UI thread.
        MessageHub.post(target, nextScreenId, this, null);
    }

    // the graphics part
    public final void paint(Graphics g, int width, int height) {
        g.setColor(backColor);
        g.fillRect(0, 0, width, height);

        g.setColor(textColor);
        g.setFont(font);

        // draw the texts
        int top = 0;

        if(headerLines != null) {
            // Half a line of top padding comes first; top ends up just below the last header line.
            top += fontHeight / 2;

            for(int i = 0; i < headerLines.length; i++) {
                g.drawString(headerLines[i], width / 2, top, Graphics.HCENTER| Graphics.TOP);
                top += fontHeight;
            }
        }

        int bot = height;
        if(footerLines != null) {
            bot -= fontHeight / 2;

            // Footer lines go bottom-up, so the last one is nearest the edge; with height 320,
            // fontHeight 16 and 2 lines, they land at 296 and 280.
            for(int i = footerLines.length; i > 0; ) {
                bot -= fontHeight;
                --i;
                g.drawString(footerLines[i], width / 2, bot,
                        Graphics.HCENTER | Graphics.TOP);

            }
        }

        // The image is centred midway between the header and footer blocks; for example, top 40
        // and bot 280 give y 160.
        if(image != null) {
            // assume here that things fits on the screen
            // draw the image
            g.drawImage(image, width / 2, (top + bot) / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    public final boolean handleKeyPress(int key, int action,boolean isPress, boolean isRepeat) {
        if(waiting && isPress)
            wakeUp();
        // Returning false leaves the event unconsumed.
        return false;
    }

    public final boolean handlePointerPress(int x, int y, boolean isPressed, boolean isDrag) {
        if(waiting && isPressed)
            wakeUp();
        return false;
    }

    private void wakeUp() {
        synchronized(lock) {
            // If the thread has already finished waiting, the notify has no effect.
            lock.notifyAll();
        }
    }

}
