/*
 * Entry MIDlet: MidletBase calls createController on the first startApp, and the AppController
 * made here handles the messages that follow.
 */
package tube42.same;

import tube42.lib.util.DisplayController;
import tube42.lib.util.MidletBase;

/*
   ===============================================================
   
   Main entry point of the app
   
   ===============================================================
*/

public class Main extends MidletBase {

    protected final DisplayController createController() {
        return new AppController(this);
    }
}
