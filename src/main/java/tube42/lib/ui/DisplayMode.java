/*
 * Shared look settings: four RGB colors used as defaults by the panels and dialogs, three system
 * fonts indexed small, medium and large, and the full-screen flag that ScreenCanvas applies on
 * focus.
 */
package tube42.lib.ui;

import javax.microedition.lcdui.Font;

public final class DisplayMode
{
    public static int shadowColor  = 0x404040;
    public static int lightColor   = 0xFFFFFF;
    public static int panelColor   = 0xE04040;
    public static int accentColor  = 0x8D1523;

    public static final Font [] fonts = {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM),
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE),
    };

    public static boolean fullScreen = true;
}
