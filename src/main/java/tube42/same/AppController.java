/*
 * Top-level handler for messages about the whole MIDlet: pause and resume focus, saving and
 * quitting, opening web pages, and the screens shown outside the game canvas. It starts the
 * FlowController on message 0 and takes back every id that controller has no case for. The screen
 * a case picks is applied once at the end through setScreen, so a case that picks none leaves the
 * current screen showing.
 */
package tube42.same;

import javax.microedition.midlet.MIDlet;

import tube42.lib.ui.Screen;
import tube42.lib.ui.TextInputBox;
import tube42.lib.util.DisplayController;
import tube42.same.core.GameController;
import tube42.same.game.AppInfo;
import tube42.same.screen.AboutMenu;
import tube42.same.screen.HowToPlayForm;

public final class AppController extends DisplayController {
    // UI screens
    private Screen aboutScreen;
    private Screen howToPlayScreen;
    private TextInputBox nameScreen;

    /**
     * Created with this controller as its parent, so ids it has no case for come back to
     * handleMessage here.
     */
    private FlowController flow;

    public AppController(MIDlet midlet) {
        super(midlet, true);

        aboutScreen = null;
        howToPlayScreen = null;

        flow = new FlowController(this);

        // The settings, scores and players are loaded here, in this order.
        GameController.loadSettings();
        GameController.loadScores();
        GameController.loadPlayers();

        // count this start and keep the count
        AppInfo.runCount++;
        // Saved at once, so the new count persists without waiting for exit.
        GameController.saveSettings();
    }

    public final void handleMessage(final int id, final Object data, final Object tag) {
        try {
            Screen next = null;            
            
            switch (id) {
                // Posted by MidletBase on the first startApp. The flow puts the splash on its
                // canvas, and the fall-through makes that canvas current.
                case 0:
                    flow.handleMessage(id, data, tag);
                    // fall through

                case 5:
                    // delegate to game flow
                    next = flow.getCanvas();
                    break;

                // Messages 1 and 2 are called directly from DisplayController.setPaused, not
                // through the queue.
                case 1:
                    if(screen != null)
                        screen.setFocused(false);
                    break;

                case 2:
                    if(screen != null)
                        screen.setFocused(true);
                    break;

                // Everything is saved here before notifyDestroyed, because destroyApp in
                // MidletBase does nothing.
                case 3:
                    if(screen != null)
                        screen.setFocused(false);

                    GameController.savePlayers();
                    GameController.saveScores();
                    GameController.saveSettings();

                    midlet.notifyDestroyed();
                    break;

                case 9:
                    if(aboutScreen == null) 
                        aboutScreen = new AboutMenu(this);
                    next = aboutScreen;
                    break;

                case 207:
                    if(howToPlayScreen == null)
                        howToPlayScreen = new HowToPlayForm(this);
                    next = howToPlayScreen;
                    break;

                case 224:
                    // open text box
                    if(nameScreen == null)
                        nameScreen = new TextInputBox(this);

                    // The box is reused. 225 brings the typed name in tag and adds a player, and
                    // both 225 and 220 then show the game canvas.
                    nameScreen.configure(
                            "Please enter your name",
                            GameController.randomPlayerName(),
                            225, 220);

                    next = nameScreen;
                    break;

                case 225:
                    GameController.addPlayer((String)tag);
                    // fall through
                case 220:

                    next = flow.getCanvas();
                    break;

                // These ids arrive through MessageHub after the yes answers in FlowController.
                case 301:
                    openUrl("http://blog.devstudio.example/?p=579");
                    break;
                    
                case 303:
                    openUrl("http://m.getjar.com/mobile/38342/samesame");
                    break;
                    
                case 305:
                    openUrl("http://m.devstudio.example");
                    break;

                case 307:
                    openUrl("http://twitter.com/devstudio");
                    break;

                default:
                    System.out.println("Unknown message: " + id);
            }


            if(next != null)
                setScreen(next);


        } catch (Exception ex) {
            System.out.println("[ControllerImpl.post] ERROR: " + ex);
        }
    }
    
    private void openUrl(String url) {
        try {
            // A refused request throws and is only printed, and the app keeps running.
            final boolean result = midlet.platformRequest(url);
            // the platform asks the MIDlet to exit before opening the URL
            if (result) 
                handleMessage(3, this, null);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }      
}
