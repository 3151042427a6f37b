package tube42.lib.util;

import javax.microedition.midlet.MIDlet;

/*
   ===============================================================
   
   This is the base class of the app. Contains all functionalities
   that invoke the MIDlet class and nothing more.

   ===============================================================
*/

public abstract class MidletBase extends MIDlet {
    
    /**
     * Set by the constructor, so it holds the most recently constructed instance; stays null until
     * one exists.
     */
    public static MIDlet midlet = null;

    private DisplayController controller = null;

    public MidletBase() {
        midlet = this;
    }
        
    ///////////////////////////////////////////////////
    // Necessary MIDlet methods
    ///////////////////////////////////////////////////

    public void startApp() {
        // The first start creates the controller and posts message 0 through the hub, so startup
        // runs on the queue thread; later starts only resume.
        if(controller == null) {
            controller = createController();
            // message 0: the application is starting
            MessageHub.post(controller, 0, this, null);
            
        } else {
            controller.setPaused(false);
        }
    }

    public void destroyApp(boolean b) { }

    public void pauseApp() {
        // Assumes startApp ran first; the controller is null before that.
        controller.setPaused(true);
    }

    ////////////////////////////////////////////
    // Protected methods
    ////////////////////////////////////////////

    /** Create your own controller */
    protected abstract DisplayController createController();
}
