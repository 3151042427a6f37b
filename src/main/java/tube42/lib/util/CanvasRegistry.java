package tube42.lib.util;

import javax.microedition.lcdui.Canvas;

/**
 * Hands the application canvas on to the helpers that read raw key codes through it.
 */
public final class CanvasRegistry {
    /**
     * Until this runs, KeyUtil knows only the common key codes.
     */
    public static void register(Canvas canvas) {
        KeyUtil.setCanvas(canvas);
    }
}
