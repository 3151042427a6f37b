/*
 * Plays games on one headless phone as the player Ann, with tests run in name order so each one
 * continues on the screen and board the one before left. The first three tests deal a board and
 * remove groups by keys and pointer, a4 plays that board out and follows the score into the table,
 * and the rest check the menu's continue and abandon, the restart dialog and the graphics
 * settings. The board under test is always the Level of GameController's current game, read
 * through Phone.
 */
package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tube42.lib.ui.list.ConfirmDialog;
import tube42.same.core.GameController;
import tube42.same.game.AppInfo;
import tube42.same.game.Level;
import tube42.same.render.ShapeRenderer;
import tube42.same.render.SpriteRenderer;
import tube42.same.render.TileRenderer;
import tube42.same.screen.GameScreen;
import tube42.same.screen.HighScoresScreen;
import tube42.same.screen.MainMenu;

/** One phone for the class: each test starts and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
    @BeforeClass
    public static void start()
    {
        // Leaves the main menu showing with Ann as the current game, which the first call to
        // newGame needs.
        Phone.startWithPlayer("Ann");
    }

    private static GameScreen newGame()
    {
        // Item 0 starts a new game, or continues one when a game is in progress, as a5 relies on.
        Phone.menuSelect(0);
        GameScreen screen = Phone.await(GameScreen.class);
        // Waits until the deal is over, since the tests read colours and move the cursor right
        // after this returns.
        Phone.waitFor(() -> Phone.level().getState() == Level.STATE_NORMAL);
        return screen;
    }

    @Test
    public void a1_newGameDealsARandomBoard()
    {
        newGame();
        Level l = Phone.level();
        assertEquals(0, l.getMode());
        assertEquals(0, l.getScore());
        assertEquals(120, l.getRemaining());
        boolean[] seen = new boolean[5];
        // Index i maps to x = i % 10, y = i / 10, so i = 23 reads (3, 2) and the loop covers the
        // 10 by 12 board; seen has five slots because colorAt can answer 4, the value Phone.tile
        // skips.
        for(int i = 0; i < 120; i++) seen[l.colorAt(i % 10, i / 10)] = true;
        assertTrue(seen[0] && seen[1] && seen[2] && seen[3]);
        Phone.paint();
    }

    @Test
    public void a2_keysMoveTheCursorAndFireRemovesAGroup()
    {
        Level l = Phone.level();
        // Column 5 is the start; six LEFT presses go 4, 3, 2, 1, 0 and then wrap to 9.
        assertEquals(5, l.getCursorX());
        for(int i = 0; i < 6; i++) Phone.key(Phone.LEFT);
        assertEquals(9, l.getCursorX()); // wrapped
        // Row 11 after seven UP presses can only come from wrapping past row 0.
        for(int i = 0; i < 7; i++) Phone.key(Phone.UP);
        assertEquals(11, l.getCursorY());

        // A tile with no neighbour of its colour must stay, and nothing signals that, so a fixed
        // sleep stands in for waiting.
        Phone.cursorTo(Phone.tile(false));
        Phone.key(Phone.FIRE);
        Phone.sleep(300);
        assertEquals(120, l.getRemaining());
        assertEquals(Level.STATE_NORMAL, l.getState());

        Phone.cursorTo(Phone.tile(true));
        Phone.key(Phone.FIRE);
        // First wait for the move to begin, then for it to finish, so the score is read after the
        // group falls.
        Phone.waitFor(() -> l.getState() != Level.STATE_NORMAL);
        Phone.settle();
        int bonus = l.getBonus(), removed = 120 - l.getRemaining();
        assertTrue(removed >= 2);
        // The bonus is the square of one less than the group size, e.g. 3 tiles give 4; the score
        // started at 0, so it equals the bonus.
        assertEquals((removed - 1) * (removed - 1), bonus);
        assertEquals(bonus, l.getScore());
        Phone.paint();
    }

    @Test
    public void a3_aTapRemovesOnReleaseAndADragOnlyMovesTheCursor()
    {
        GameScreen screen = Phone.await(GameScreen.class);
        Level l = Phone.level();
        // The layout fields place cell (x, y) at left + x * size, top + y * size, so adding size /
        // 2 hits a cell's centre.
        int left = (Integer) Phone.get(screen, GameScreen.class, "boardLeft");
        int top = (Integer) Phone.get(screen, GameScreen.class, "boardY");
        int size = (Integer) Phone.get(screen, GameScreen.class, "cellSize");

        int tiles = l.getRemaining();
        // Press on cell (0, 0) and drag through (1, 0) to (2, 1): the cursor follows, and the
        // release after a drag removes nothing.
        Phone.pointer("pointerPressed", left + size / 2, top + size / 2);
        Phone.pointer("pointerDragged", left + 3 * size / 2, top + size / 2);
        Phone.pointer("pointerDragged", left + 5 * size / 2, top + 3 * size / 2);
        assertEquals(2, l.getCursorX());
        assertEquals(1, l.getCursorY());
        Phone.pointer("pointerReleased", left + 5 * size / 2, top + 3 * size / 2);
        Phone.sleep(300);
        assertEquals(tiles, l.getRemaining());

        int[] p = Phone.tile(true);
        // A press and release on the same cell of a pair removes its group.
        Phone.tap(left + p[0] * size + size / 2, top + p[1] * size + size / 2);
        Phone.waitFor(() -> l.getRemaining() < tiles);
        Phone.settle();
    }

    @Test
    public void a4_theGameEndsWhenNoGroupIsLeftAndAGoodScoreGoesToTheTable()
    {
        Level l = Phone.level();
        int[] p;
        // Plays with keys, as a player would, until no tile has a neighbour of its colour.
        while((p = Phone.tile(true)) != null) {
            Phone.cursorTo(p);
            Phone.key(Phone.FIRE);
            Phone.waitFor(() -> l.getState() != Level.STATE_NORMAL);
            Phone.settle();
        }
        Phone.waitFor(() -> l.getState() == Level.STATE_ZERO_BONUS); // "All done!" and the score
        Phone.paint();
        final int score = l.getScore();
        // The finished game's score becomes Ann's best score.
        assertEquals(score, GameController.getCurrentGame().getStats().getBestScore());
        assertTrue(GameController.getCurrentGame().getStats().isUnlocked(6)); // game time

        // FIRE leaves the finished game for the high score table, whose top row must now hold
        // Ann's score.
        Phone.key(Phone.FIRE);
        Phone.await(HighScoresScreen.class);
        assertTrue(l.isFinished());
        assertEquals("Ann", GameController.getScore(0).getName());
        assertEquals(score, GameController.getScore(0).getScore());
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
    }

    @Test
    public void a5_theMenuContinuesOrAbandonsTheGame()
    {
        MainMenu menu = Phone.await(MainMenu.class);
        // The game a4 finished is over, so the menu offers no game to continue.
        assertFalse((Boolean) Phone.get(menu, MainMenu.class, "gameInProgress"));
        newGame();
        final Level l = Phone.level();
        // STAR leaves the game for the menu without ending it.
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
        assertTrue((Boolean) Phone.get(menu, MainMenu.class, "gameInProgress")); // "Continue game"

        Phone.menuSelect(0);
        Phone.await(GameScreen.class);
        assertSame(l, Phone.level());
        assertEquals(Level.STATE_NORMAL, l.getState());
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);

        Phone.menuSelect(1); // "Abandon game"
        // Abandoning finishes the level; the menu then shows "New game" again.
        Phone.waitFor(() -> l.isFinished());
        Phone.sleep(400);
        Phone.await(MainMenu.class);
        assertFalse((Boolean) Phone.get(menu, MainMenu.class, "gameInProgress")); // "New game"
    }

    @Test
    public void a6_restartAsksAndStartsTheSameBoardAgain()
    {
        newGame();
        Level l = Phone.level();
        int[] start = new int[120];
        // The starting board, row by row, to compare with the board after the restart.
        for(int i = 0; i < 120; i++) start[i] = l.colorAt(i % 10, i / 10);
        Phone.cursorTo(Phone.tile(true));
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> l.getScore() > 0);
        Phone.settle();
        final int score = l.getScore();

        Phone.key(Phone.POUND);
        Phone.await(ConfirmDialog.class);
        // In the dialog POUND answers No and STAR answers Yes.
        Phone.key(Phone.POUND); // No
        Phone.await(GameScreen.class);
        assertEquals(score, l.getScore());

        Phone.key(Phone.POUND);
        Phone.await(ConfirmDialog.class);
        Phone.key(Phone.STAR); // Yes
        Phone.await(GameScreen.class);
        Phone.waitFor(() -> l.getScore() == 0);
        // The restart deals the same colours at every cell, not a new board.
        for(int i = 0; i < 120; i++) assertEquals(start[i], l.colorAt(i % 10, i / 10));
    }

    @Test
    public void a7_graphicsAndCursorSettingsPickThePainting()
    {
        GameScreen screen = Phone.await(GameScreen.class);
        // Qualities 0 to 3 in order; painting builds boardView for the quality set, and qualities
        // 0 and 2 share a renderer.
        Class<?>[] renderers = {TileRenderer.class, ShapeRenderer.class, TileRenderer.class, SpriteRenderer.class};
        for(int t = 0; t < 4; t++) {
            AppInfo.selectedQuality = t;
            Phone.paint();
            assertSame(renderers[t], Phone.get(screen, GameScreen.class, "boardView").getClass());
        }

        int[][] shots = new int[4][];
        // Each cursor style is painted into its own image; every pair of images must differ.
        for(int c = 0; c < 4; c++) {
            AppInfo.selectedCursor = c;
            Image img = Image.createImage(Phone.canvas().getWidth(), Phone.canvas().getHeight());
            Phone.canvas().paint(img.getGraphics());
            shots[c] = new int[img.getWidth() * img.getHeight()];
            img.getRGB(shots[c], 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        }
        for(int a = 0; a < 4; a++)
            for(int b = a + 1; b < 4; b++)
                assertNotEquals(a + " and " + b, Arrays.hashCode(shots[a]), Arrays.hashCode(shots[b]));
        // The settings are static, so they are put back before later tests paint.
        AppInfo.selectedQuality = 0;
        AppInfo.selectedCursor = 2;
        Phone.paint(); // lays the screen out again for the quality, before a key goes to it
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
    }
}
