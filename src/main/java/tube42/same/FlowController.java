package tube42.same;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Screen;
import tube42.lib.ui.list.ConfirmDialog;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.Entry;
import tube42.same.game.Game;
import tube42.same.screen.AchievementMenu;
import tube42.same.screen.ChallengeMenu;
import tube42.same.screen.GameScreen;
import tube42.same.screen.GlobalScoresScreen;
import tube42.same.screen.HelpMenu;
import tube42.same.screen.HighScoresScreen;
import tube42.same.screen.MainMenu;
import tube42.same.screen.PlayerListScreen;
import tube42.same.screen.SettingsMenu;
import tube42.same.screen.SplashScreen;
import tube42.same.screen.SyncCanvas;
import tube42.same.screen.ThemeMenu;

////////////////////////////////
//
// Flow controller
//
////////////////////////////////

public final class FlowController implements MessageHandler {
    /**
     * Screens are created on first use and reused; each is built with the message ids it sends
     * back.
     */
    private GameScreen gameScreen;
    private GlobalScoresScreen levelScreen;
    private HighScoresScreen pauseScreen;

    private PlayerListScreen entryListScreen;
    private SettingsMenu hintScreen;
    private HelpMenu menuScreen;
    private MainMenu titleScreen;

    private ConfirmDialog dialog ;
    private ThemeMenu scoreScreen;
    private ChallengeMenu gameOverScreen;
    private AchievementMenu statsScreen;

    private SyncCanvas canvas;
    private Game gameState; // references the current player's game
    private MessageHandler parent;
    private int selectedIndex;

    /** Constuctor */
    public FlowController(MessageHandler parent) {
        this.entryListScreen = null;
        this.titleScreen = null;
        this.hintScreen = null;
        this.gameScreen = null;
        this.pauseScreen = null;
        this.dialog = null;
        this.menuScreen = null;
        this.statsScreen = null;
        this.gameOverScreen = null;
        this.scoreScreen = null;
        this.levelScreen = null;

        this.parent = parent;

        canvas = new SyncCanvas();
        // Caches the current game; message 221 refreshes it after a player change.
        gameState = GameController.getCurrentGame();
    }

    public final Screen getCanvas() {
        return canvas;
    }
    
    /** handle messages */
    public final void handleMessage(final int id, final Object data, final Object tag) { 
        try {
            final int[] a;
            final int x, y;
    
            switch (id) {
                case 0:
                    // The splash screen sends 215 when it is done, which opens the player list.
                    final SplashScreen ss = new SplashScreen(this, 215);
                    canvas.show(ss);
                    break;

                case 3:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }

                    dialog.setTitledMenu(
                            "Really exit?",
                            "Exit",
                            "Cancel",
                            206,
                            213,
                            213);

                    canvas.switchTo(dialog, 1);
                    break;

                case 206:
                    // Passing 3 to the parent runs the real exit: data is saved and the MIDlet
                    // ends.
                    parent.handleMessage(3, this, null);
                    break;

                case 213:
                    // Assumes the main menu already exists; it is created by message 5.
                    canvas.showItem(titleScreen, 0);
                    break;

                case 215:
                    handleMessage(220, this, null);
                    break;

                case 220:
                    if(entryListScreen == null) {
                        entryListScreen = new PlayerListScreen(
                                this,
                                221,
                                224,
                                222,
                                206);
                    }
                    canvas.switchTo(entryListScreen, 0);
                    break;

                 case 221:
                     // refresh
                     gameState = GameController.getCurrentGame();
                     handleMessage(5, this, null);
                     break;

                case 222:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    dialog.setMenu(
                            "Do you really want to remove this entry?",
                            "Yes",
                            "No",
                            223, 220);
                    // The tag must be an Integer, the list index, kept until the Yes answer
                    // arrives as 223.
                    selectedIndex = ((Integer) tag).intValue();
                    canvas.showItem(dialog, 1);
                    break;
                    
                case 223:                    
                    // Acts on the index saved when the dialog was opened.
                    GameController.getPlayers().removeGame(selectedIndex);
                    handleMessage(220, this, null);
                    break;                    

                case 5:
                    if(titleScreen == null) {
                        titleScreen = new MainMenu(this);
                    }

                    canvas.showItem(titleScreen, 3);
                    break;

                case 216:
                    if(menuScreen == null) {
                        menuScreen = 
                        new HelpMenu(this, 
                                5, 
                                207,
                                300, 
                                306, 
                                302, 
                                9);
                    }
                    canvas.switchTo(menuScreen, 2);
                    break;

                case 300:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }

                    dialog.setTitledMenu(
                            "This will open a browser to authors blog where you can report bugs, suggest improvements or just leave a message.\n\nWould you like to continue?",
                            "Yes",
                            "No",
                            301, 
                            216, 
                            216);

                    canvas.switchTo(dialog, 3);
                    break;

                case 306:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    
                    dialog.setTitledMenu(
                            "This will open a browser to authors new twitter page, which is used to announce upcoming apps and updates.\n(note: this may not work on all phones)\n\nWould you like to continue?",
                            "Yes",
                            "No",
                            307, 
                            216, 
                            216);

                    canvas.switchTo(dialog, 0);
                    break;

                case 302:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }

                    dialog.setTitledMenu(
                            "This will open a browser to our page at getjar (a free J2ME app store), where you can download the latest version of this game and more.\n\nWould you like to continue?",
                            "Yes",
                            "No",
                            303, 
                            216, 
                            216);

                    canvas.switchTo(dialog, 0);
                    break;

                case 301:
                case 303:
                case 307:
                    // Assumes the menu from 216 exists, then passes the id to the app controller,
                    // which opens the matching URL.
                    canvas.switchTo(menuScreen, 2);
                    MessageHub.post(parent, id, this, tag);
                    break;

                case 304:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    
                    dialog.setTitledMenu(
                            "This will open a browser to authors mobile homepage  where you can download more (free) games and apps.\nWould you like to continue?",
                            "Yes",
                            "No",
                            305, 
                            5, 
                            5);

                    canvas.switchTo(dialog, 3);
                    break;

                case 305:
                    // Goes back to the main menu, then posts to the parent so the URL opens after
                    // this message is handled.
                    canvas.switchTo(titleScreen, 2);
                    MessageHub.post(parent, id, this, tag);
                    break;

                case 10:
                    if(hintScreen == null) {
                        hintScreen = new SettingsMenu(
                                this, 212, 5);
                    }

                    canvas.switchTo(hintScreen, 2);
                    break; 

                case 11:
                    canvas.repaint();
                    break;

                case 212:
                    GameController.applyTheme();

                    // update theme
                    canvas.setFullScreenMode(DisplayMode.fullScreen);
                    canvas.repaint();
                    break;

                case 209:
                    if(levelScreen == null) {
                        levelScreen = new GlobalScoresScreen(this, this.gameState, 213);
                    }

                    canvas.showItem(levelScreen, 0);
                    break;

                case 210:
                    // save the score
                    GameController.loadSettings();
                    // The entry holds the player name, the current time and the score.
                    GameController.addScore(
                            new Entry(
                                    this.gameState.getName(),
                                    System.currentTimeMillis(),
                                    this.gameState.getLevel().getScore()));
                    // fall through

                case 211:
                    if(pauseScreen == null) {
                        pauseScreen = new HighScoresScreen(this, 213, 214);
                    }

                    canvas.switchTo(pauseScreen, 0);
                    break;

                case 214:
                    if(statsScreen == null) {
                        statsScreen = new AchievementMenu(this, this.gameState,  213, 209);
                    }

                    canvas.showItem(statsScreen, 0);
                    break;

                case 410:
                    this.gameState.getLevel().finish();
                    handleMessage(5, this, null);
                    break;

                case 402:
                    GameController.resetBoard();
                    handleMessage(400, this, null);
                    break;

                case 405:
                    // Shows the game only if the level whose number is in the tag loads.
                    if(GameController.loadLevel(((Integer) tag).intValue())) {
                        handleMessage(400, this, null);
                    }

                    break;

                case 400:
                    if(gameScreen == null) {
                        // Built once with the game reference taken at that point; later changes to
                        // gameState do not reach it.
                        this.gameScreen = new GameScreen(this, this.gameState, 5, 412, 201, 202);
                    }

                    canvas.showItem(gameScreen, 0);
                    break;

                case 200:
                    GameController.resumeGame();
                    // Assumes the game screen already exists, from message 400.
                    canvas.switchTo(gameScreen, 0);
                    break;

                case 201:
                    // The tag is an int array holding the cell position: x then y.
                    a = (int[]) tag; x = a[0]; y = a[1];
                    this.gameState.getLevel().selectTile(x, y);
                    break;

                case 412:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    
                    dialog.setTitledMenu(
                            "Do you want to restart the current game?",
                            "Yes",
                            "No",
                            411, 
                            400,
                            400);

                    canvas.switchTo(dialog, 0);
                    break;

                case 411:
                    this.gameState.getLevel().restart();
                    handleMessage(400, this, null);
                    break;

                case 202:
                    // Mode 1 (challenge) shows the 404 screen; otherwise a score is saved only when
                    // hasScore is true for the score.
                    if(this.gameState.getLevel().getMode() == 1) {
                        handleMessage(404, this, null);
                        break;
                    }

                    final int number = this.gameState.getLevel().getScore();
                    if(GameController.hasScore(number)) {
                        handleMessage(210, this, null);
                    } else {
                        handleMessage(5, this, null);
                    }
                    break;

                case 404:
                    if(gameOverScreen == null) {
                        gameOverScreen =
                                        new ChallengeMenu(this,
                                                this.gameState,
                                                403);
                    }

                    canvas.switchTo(gameOverScreen, 0);
                    break;

                case 203:
                    canvas.repaintNow();
                    break;

                case 403:
                    if(scoreScreen == null) {
                        scoreScreen = new ThemeMenu(this, this.gameState, 5);
                    }
                    canvas.showItem(scoreScreen, 0);
                    break;

                default:
                    // Ids this class does not handle go to the app controller at once, on the same
                    // thread.
                    this.parent.handleMessage(id, data, tag);
            }    
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
    }
}
