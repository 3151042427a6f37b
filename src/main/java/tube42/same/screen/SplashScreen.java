/*
 * Game splash screen built on the library SplashScreen. It passes event 215, fixed timing and flag
 * arguments, the image from /Splash.png, the game name and a text line ending with AppInfo.siteId.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Image;

import tube42.lib.util.MessageHandler;
import tube42.same.game.AppInfo;

/**
 * Splash screen with the logo image from the resources.
 * 
 *  [listener, event]
 */
public final class SplashScreen extends tube42.lib.ui.list.SplashScreen {

    public SplashScreen(MessageHandler listener, int arg)
    {
        super(listener,
              215,
              3000,
              true, 
              loadImage(),
              new String[] {"Same Same"},
              new String[] {"examplesoft.example", ":" + AppInfo.siteId}
              );
    }
    
    private static Image loadImage()
    {
        // Any exception while loading leaves the image null, and null is then passed to the
        // library screen.
        Image icon = null;
        try {
            icon = Image.createImage("/Splash.png");
        } catch (Exception e) {
            // ignore if not found
        }
        return icon;
    }
}
