package tube42.lib.util;

import javax.microedition.lcdui.Canvas;

/**
 * Tells what a raw key code stands for: the soft keys, fire and back. The names and game actions
 * come from the canvas handed on by CanvasRegistry; without one only the common codes are known.
 */
public final class KeyUtil {
    private static Canvas canvas = null;

    static void setCanvas(Canvas c) {
        canvas = c;
    }

    // the left soft key, paired with '*'
    public static boolean isLeftKey(int key) {
        return key == -6 || isSoftKey(key, "1", "LEFT");
    }

    // the right soft key, paired with '#'
    public static boolean isRightKey(int key) {
        return key == -7 || isSoftKey(key, "2", "RIGHT");
    }

    public static boolean isFireKey(int key) {
        // With a canvas only its game action counts; -5 is then not checked by itself.
        if(canvas != null)
            return canvas.getGameAction(key) == Canvas.FIRE;
        return key == -5;
    }

    // the clear / back key
    public static boolean isBackKey(int key) {
        String name = getKeyName(key);
        return key == -8 || name.indexOf("BACK") != -1 || name.indexOf("CLEAR") != -1;
    }

    /**
     * Needs "SOFT" in the name and also either the number or the side.
     */
    private static boolean isSoftKey(int key, String number, String side) {
        String name = getKeyName(key);
        return name.indexOf("SOFT") != -1 && (name.indexOf(number) != -1 || name.indexOf(side) != -1);
    }

    /**
     * Never null: positive codes, codes the canvas cannot name, or no canvas all give "", which
     * matches no name test. Names are upper-cased so the tests ignore case.
     */
    private static String getKeyName(int key) {
        try {
            if(canvas != null && key < 0)
                return canvas.getKeyName(key).toUpperCase();
        } catch(Exception e) {
            // not a key of this phone
        }
        return "";
    }
}
