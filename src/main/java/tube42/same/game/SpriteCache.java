/*
 * Loads sprite sheets from resource images and keeps each in a static field that later calls
 * reuse. The number sheet keeps its image size with 18x24 frames. The other sheets are scaled to
 * the requested height and cut into square frames of that height. One failed load sets a shared
 * flag, and every later request then returns null.
 */
package tube42.same.game;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import tube42.lib.ui.ImageScaler;

public final class SpriteCache 
{
    /**
     * Shared by all sheets: once any load throws, both loaders return null straight away.
     */
    private static boolean loadFailed = false;
    
    private static Sprite numbers = null;
    private static Sprite bricks  = null;
    private static Sprite particles  = null;
    private static Sprite themes  = null;
    
    public static Sprite getNumbers(int width, int height)
    {
        numbers = loadSprite("/Numbers.png", numbers, 18, 24);
        return numbers;
    }
    
    public static Sprite getBricks(int height)
    {
        bricks = loadScaledSprite("/Bricks.png", bricks, height);
        return bricks;
    }
    
    public static Sprite getParticles(int height)
    {
        particles = loadScaledSprite("/Particles.png", particles, height);
        return particles;
    }
    
    public static Sprite getThemes(int height)
    {
        themes = loadScaledSprite("/Themes.png", themes, height);
        return themes;
    }
        
    // non scaled sprite loading
    private static Sprite loadSprite(String filename, Sprite cached,
                                     int frameW, int frameH)
    {
        try{
            if(loadFailed) return null;
            if(cached != null) return cached;
            Image img = Image.createImage(filename);
            return new Sprite(img, frameW, frameH);
        
        }catch (Exception e){
            e.printStackTrace();
            loadFailed = true; 
            return null;
        }
    }
    
    // scaled sprite loading   
    private static Sprite loadScaledSprite(String filename, 
                           Sprite cached, int height)
    {        
        if(loadFailed) return null;
        // The cached sheet is reused only at the same height; any other height rebuilds it from
        // the resource.
        if(cached != null && cached.getHeight() == height) return cached;
        
        try{
            Image img  = Image.createImage(filename);
            int   w0 = img.getWidth();
            int   h0 = img.getHeight();
            if(h0 != height)
            {
                // Width keeps the aspect ratio, rounded to the nearest pixel: a 200x40 image asked
                // for height 30 gives (30*200+20)/40 = 150.
                int w1 = (height * w0 + h0 / 2) / h0;
                img = ImageScaler.scale(img, w1, height, true, true);
            }
            // Copying yields an immutable image, which is then cut into square height-by-height
            // frames.
            img  = Image.createImage(img);
            return new Sprite(img, img.getHeight(), img.getHeight() );
        
        }catch (Exception e){
            e.printStackTrace();
            loadFailed = true; 
            // This call still gets the old sheet, while the flag now blocks later loads.
            return cached;
        }
    }
}
