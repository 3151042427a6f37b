/*
 * Turns menu and game message ids into what the single SyncCanvas shows, and carries out the game
 * actions they ask for through GameController and the current Game. Each screen and menu is built
 * on first use with the ids it is given to report back, then reused. One ConfirmDialog serves
 * every yes/no question and is reconfigured with the answer ids each time it is shown. Cases may
 * call handleMessage again directly, so chains such as 215 to 220 or 402 to 400 finish within one
 * call. Ids without a case go straight to the parent, which owns exiting, the name box and opening
 * web pages.
 */
package tube42.same;

import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.Screen;
import tube42.lib.ui.list.ConfirmDialog;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.Entry;
import tube42.same.game.Game;
import tube42.same.game.Level;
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
    private GameScreen gameScreen;
    private GlobalScoresScreen globalScoresScreen;
    private HighScoresScreen highScoresScreen;

    private PlayerListScreen playerListScreen;
    private SettingsMenu settingsMenu;
    private HelpMenu helpMenu;
    private MainMenu mainMenu;

    private ConfirmDialog dialog ;
    private ThemeMenu themeMenu;
    private ChallengeMenu challengeMenu;
    private AchievementMenu achievementMenu;

    private SyncCanvas canvas;
    /**
     * Taken from GameController here and again in case 221; screens built before a refresh hold
     * the Game passed to them at that time.
     */
    private Game gameState; // references the current player's game
    private MessageHandler parent;
    /**
     * Holds the index from message 222 until the dialog answers with 223, which removes that entry
     * from the players.
     */
    private int selectedIndex;

    /** Constuctor */
    public FlowController(MessageHandler parent) {
        this.playerListScreen = null;
        this.mainMenu = null;
        this.settingsMenu = null;
        this.gameScreen = null;
        this.highScoresScreen = null;
        this.dialog = null;
        this.helpMenu = null;
        this.achievementMenu = null;
        this.challengeMenu = null;
        this.themeMenu = null;
        this.globalScoresScreen = null;

        this.parent = parent;

        // The single canvas that all flow screens are placed on; AppController makes it current
        // through getCanvas.
        canvas = new SyncCanvas();
        gameState = GameController.getCurrentGame();
    }

    public final Screen getCanvas() {
        return canvas;
    }
    
    /** handle messages */
    public final void handleMessage(final int id, final Object data, final Object tag) { 
        try {
            final int[] a;
    
            switch (id) {
                // The splash is given 215, which reaches the player list through 220.
                case 0:
                    canvas.show(new SplashScreen(this, 215));
                    break;

                case 3:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }

                    // Answer ids are 206, which ends the app through the parent, and 213, which
                    // returns to the main menu.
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
                    // Sent to the parent as 3, where AppController saves players, scores and
                    // settings and destroys the MIDlet. Message 3 here only asks the question, so
                    // the parent must be called directly.
                    parent.handleMessage(3, this, null);
                    break;

                case 213:
                    canvas.showItem(mainMenu, 0);
                    break;

                case 215:
                    handleMessage(220, this, null);
                    break;

                case 220:
                    // Given 221 to refresh the current game and open the main menu, and 224, which
                    // has no case here and so reaches the parent's name box. Also given 222 to ask
                    // about removing the entry whose Integer index is in tag, and 206 to exit.
                    if(playerListScreen == null) {
                        playerListScreen = new PlayerListScreen(
                                this,
                                221,
                                224,
                                222,
                                206);
                    }
                    canvas.switchTo(playerListScreen, 0);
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
                    selectedIndex = ((Integer) tag).intValue();
                    canvas.showItem(dialog, 1);
                    break;
                    
                case 223:                    
                    GameController.getPlayers().removeGame(selectedIndex);
                    // Returns to the player list after the removal.
                    handleMessage(220, this, null);
                    break;                    

                case 5:
                    if(mainMenu == null) {
                        mainMenu = new MainMenu(this);
                    }

                    canvas.showItem(mainMenu, 3);
                    break;

                case 216:
                    if(helpMenu == null) {
                        // Given 5 for the main menu, 207 and 9 for the how-to and about screens
                        // that the parent builds, and 300, 306 and 302 for the browser questions
                        // below.
                        helpMenu = 
                        new HelpMenu(this, 
                                5, 
                                207,
                                300, 
                                306, 
                                302, 
                                9);
                    }
                    canvas.switchTo(helpMenu, 2);
                    break;

                // Each browser question sends 301, 307, 303 or 305 on yes, which passes the
                // request to the parent. Its other ids return to the help menu, or to the main
                // menu for 304.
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
                    // The menu is put back first. The URL id is then posted through MessageHub
                    // instead of passed on directly, so AppController opens the page in a later
                    // message, after this one has returned. AppController exits on its own when
                    // the platform says the MIDlet must close first.
                    canvas.switchTo(helpMenu, 2);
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
                    canvas.switchTo(mainMenu, 2);
                    MessageHub.post(parent, id, this, tag);
                    break;

                case 10:
                    if(settingsMenu == null) {
                        // Given 212 to apply the theme and 5 to go back.
                        settingsMenu = new SettingsMenu(
                                this, 212, 5);
                    }

                    canvas.switchTo(settingsMenu, 2);
                    break; 

                case 11:
                    canvas.repaint();
                    break;

                case 212:
                    // Reapplies the theme, then the full-screen setting held in
                    // DisplayMode.fullScreen, then repaints.
                    GameController.applyTheme();

                    // update theme
                    canvas.setFullScreenMode(DisplayMode.fullScreen);
                    canvas.repaint();
                    break;

                case 209:
                    if(globalScoresScreen == null) {
                        globalScoresScreen = new GlobalScoresScreen(this, this.gameState, 213);
                    }

                    canvas.showItem(globalScoresScreen, 0);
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
                    // Reached after saving through 210 or directly with 211. The list is given 213
                    // for the main menu and 214 for achievements.
                    if(highScoresScreen == null) {
                        highScoresScreen = new HighScoresScreen(this, 213, 214);
                    }

                    canvas.switchTo(highScoresScreen, 0);
                    break;

                case 214:
                    if(achievementMenu == null) {
                        achievementMenu = new AchievementMenu(this, this.gameState,  213, 209);
                    }

                    canvas.showItem(achievementMenu, 0);
                    break;

                case 410:
                    // Finishes the level, then returns to the main menu.
                    this.gameState.getLevel().finish();
                    handleMessage(5, this, null);
                    break;

                case 402:
                    // Resets the board, then shows the game screen as 400 does.
                    GameController.resetBoard();
                    handleMessage(400, this, null);
                    break;

                case 405:
                    // tag is an Integer level number; when loadLevel returns false, the screen
                    // does not change.
                    if(GameController.loadLevel(((Integer) tag).intValue())) {
                        handleMessage(400, this, null);
                    }

                    break;

                case 400:
                    if(gameScreen == null) {
                        // Given 5 for the main menu, 412 for the restart question, 201 for a tile
                        // pick and 202 for the end of a game.
                        this.gameScreen = new GameScreen(this, this.gameState, 5, 412, 201, 202);
                    }

                    canvas.showItem(gameScreen, 0);
                    break;

                case 200:
                    GameController.resumeGame();
                    canvas.switchTo(gameScreen, 0);
                    break;

                case 201:
                    // tag must be an int array whose first two values go to selectTile; any other
                    // tag type throws and is only printed below.
                    a = (int[]) tag;
                    this.gameState.getLevel().selectTile(a[0], a[1]);
                    break;

                case 412:
                    if(dialog == null) {
                        dialog = new ConfirmDialog(this);
                    }
                    
                    // 411 restarts the level; 400 shows the game screen again.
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
                    // A challenge shows the 404 screen; otherwise a score is saved only when
                    // hasScore is true for the score.
                    if(this.gameState.getLevel().getMode() == Level.TYPE_PRACTICE) {
                        // A TYPE_PRACTICE level goes to 404 and records no score.
                        handleMessage(404, this, null);
                        break;
                    }

                    final int score = this.gameState.getLevel().getScore();
                    // hasScore chooses between saving the score and showing the high score list
                    // (210) or going back to the main menu (5).
                    if(GameController.hasScore(score)) {
                        handleMessage(210, this, null);
                    } else {
                        handleMessage(5, this, null);
                    }
                    break;

                case 404:
                    if(challengeMenu == null) {
                        // Given 403, which opens the theme menu.
                        challengeMenu =
                                        new ChallengeMenu(this,
                                                this.gameState,
                                                403);
                    }

                    canvas.switchTo(challengeMenu, 0);
                    break;

                case 203:
                    canvas.repaintNow();
                    break;

                case 403:
                    if(themeMenu == null) {
                        themeMenu = new ThemeMenu(this, this.gameState, 5);
                    }
                    canvas.showItem(themeMenu, 0);
                    break;

                default:
                    // Every other id, such as 224, 207 or 9, is passed to the parent synchronously
                    // with its data and tag.
                    this.parent.handleMessage(id, data, tag);
            }    
        } catch (Exception ex) {
            // An exception from any case is printed and not passed back to the caller.
            ex.printStackTrace();
        }        
    }
}
