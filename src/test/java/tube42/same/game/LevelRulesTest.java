/*
 * Tests the same-colour rules of Level through the current game of GameController. Each test draws
 * a 10 by 12 board from bottom-row strings, starts the level on it, taps cells, runs the
 * animations, and then checks the bottom rows, score, state and stats. The @Before method adds and
 * selects a player named "rules", so every test acts on that player's game. The level field is the
 * state that all helpers share.
 */
package tube42.same.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

import tube42.same.core.GameController;

/** The rules the moves rest on, on boards drawn here: bottom rows last, '.' empty. */
public class LevelRulesTest
{
    /**
     * Holds the level of the selected game. The save test points it at the loaded copy so that
     * rows() reads the copy.
     */
    private Level level;

    @Before
    public void player()
    {
        GameController.addPlayer("rules");
        GameList players = GameController.getPlayers();
        // Selects the last entry in the list, which the test expects to be the player just added.
        players.select(players.getCount() - 1);
        level = GameController.getCurrentGame().getLevel();
    }

    public static Board board(String... bottomRows)
    {
        Board b = new Board(10, 12);
        for(int y = 0; y < 12; y++) {
            // Maps board row y to an index into bottomRows; rows above the drawn part get a
            // negative index and stay empty. With two strings, y=10 gives 0, y=11 gives 1 and y=9
            // gives -1.
            int r = y - (12 - bottomRows.length);
            for(int x = 0; x < 10; x++) {
                char c = r < 0 ? '.' : bottomRows[r].charAt(x);
                // A '.' clears the cell, and any other character becomes the colour c - '0', so
                // '3' sets colour 3.
                if(c == '.') b.clearCellAt(x, y);
                else b.setColor(x, y, c - '0');
            }
        }
        return b;
    }

    /** the bottom rows as the board shows them now */
    private String rows(int n)
    {
        StringBuffer sb = new StringBuffer();
        for(int y = 12 - n; y < 12; y++) {
            for(int x = 0; x < 10; x++) {
                int c = level.colorAt(x, y);
                // colorAt reports 4 for the cells that board() cleared, so 4 is written back as
                // '.'.
                sb.append(c == 4 ? '.' : (char) ('0' + c));
            }
            sb.append(y < 11 ? "/" : "");
        }
        return sb.toString();
    }

    /** runs the animations until the player may move again, or the level ends */
    private void settle()
    {
        // Steps 1000 at a time, at most 100 times, and only while the state differs from
        // STATE_NORMAL and isAnimating is false; the cap keeps the loop finite.
        for(int i = 0; i < 100 && level.getState() != Level.STATE_NORMAL && !level.isAnimating(); i++)
            level.update(1000);
    }

    private boolean move(int x, int y)
    {
        // The result is whether selectTile accepted the tap, taken before the animations run.
        boolean moved = level.selectTile(x, y);
        settle();
        return moved;
    }

    @Test
    public void aGroupIsTheTouchingTilesOfOneColourNotTheDiagonalOnes()
    {
        level.start(board("1.........",
                          "01........",
                          "0022......"), 0, -1);
        assertTrue(move(0, 10));
        // the three 0s go and the 1s fall; the diagonal 1 was not part of the group
        assertEquals("........../........../1122......", rows(3));
        // The expected scores fit (n-1) squared for a group of n tiles: 3 tiles give 4, 4 give 9,
        // and 2 give 1.
        assertEquals(4, level.getScore());
    }

    @Test
    public void aSingleTileOrAnEmptySpotIsNoMove()
    {
        level.start(board("0.........",
                          "12........"), 0, -1);
        assertFalse(move(0, 11));
        // (5,5) lies in the empty area above the drawn rows.
        assertFalse(move(5, 5));
        assertEquals(3, level.getRemaining());
        assertEquals(0, level.getScore());
    }

    @Test
    public void tilesFallAndEmptyColumnsCloseToTheLeft()
    {
        level.start(board("2.3.......",
                          "1.3.......",
                          "113311...."), 0, -1);
        assertTrue(move(0, 11));
        // Column 0 keeps only its 2, which falls to the bottom, and the emptied column 1 closes,
        // so the 3s move from column 2 to column 1.
        assertEquals(".3......../.3......../23311.....", rows(3));
        assertTrue(move(1, 11));
        assertEquals("........../........../211.......", rows(3));
        assertEquals(4 + 9, level.getScore());
    }

    @Test
    public void aGameEndsWhenNoPairIsLeftAndCountsOnce()
    {
        // Reading the counter first lets the test check for exactly one increase, whatever earlier
        // tests added.
        final int won = AppInfo.levelsFinished;
        level.start(board("00112....."), 0, -1);
        move(0, 11);
        assertEquals(Level.STATE_NORMAL, level.getState());
        move(0, 11);
        // Once the 0s and the 1s are gone, only the single 2 is left and no pair remains.
        assertEquals(Level.STATE_ZERO_BONUS, level.getState());
        assertEquals(2, level.getScore());
        assertEquals(1, level.getRemaining());
        assertEquals(won + 1, AppInfo.levelsFinished);
        assertEquals(2, GameController.getCurrentGame().getStats().getBestScore());

        // a key after "All done!" finishes the level
        assertTrue(level.advance());
        assertTrue(level.isFinished());
    }

    @Test
    public void restartBringsBackTheStartBoard()
    {
        level.start(board("0011......"), 0, -1);
        move(0, 11);
        level.restart();
        assertEquals("0011......", rows(1));
        assertEquals(0, level.getScore());
        assertEquals(Level.STATE_NORMAL, level.getState());
    }

    @Test
    public void aSavedGameLoadsAsItWas() throws Exception
    {
        level.start(board("3.........",
                          "0011222..."), 0, -1);
        move(4, 11);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GameController.getCurrentGame().save(new DataOutputStream(out));

        // The empty name is replaced by the one load() reads, as the next assert checks.
        Game copy = new Game("");
        copy.load(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
        assertEquals("rules", copy.getName());
        assertEquals(4, copy.getLevel().getScore());
        assertEquals(Level.STATE_NORMAL, copy.getLevel().getState());
        level = copy.getLevel();
        assertEquals("3........./0011......", rows(2));
    }

    /**
     * Plays challenge 7 by leaving the start screen, spending thinking time in one update, and
     * tapping the bottom-left cell while the player may still move; it returns the state the level
     * ends in.
     */
    private int clear(String row, int thinking)
    {
        level.start(board(row), Level.TYPE_PRACTICE, 7);
        assertEquals(Level.STATE_LEVEL_START, level.getState());
        level.advance();
        level.update(thinking);
        while(level.getState() == Level.STATE_NORMAL)
            move(0, 11);
        return level.getState();
    }

    @Test
    public void aChallengeKeepsItsBestResultWhichFallsWithTheTimeTaken()
    {
        ChallengeStats results = GameController.getCurrentGame().getChallengeStats();
        assertEquals(Level.STATE_LEVEL_END, clear("0012......", 0)); // tiles left: failed
        assertEquals(0, results.getBestScore(7));

        assertEquals(Level.STATE_CLEARED, clear("0011......", 200000));
        assertEquals(1, results.getBestScore(7)); // at least 1, however slow

        assertEquals(Level.STATE_CLEARED, clear("0011......", 30000));
        final int best = results.getBestScore(7);
        // If the elapsed time were 30000, the best would be 40 - 10 = 30.
        assertEquals(40 - level.getElapsed() / 3000, best);
        assertTrue(best > 1);

        // A slower run leaves the stored best as it was, and only challenge 7 has a result.
        clear("0011......", 90000);
        assertEquals(best, results.getBestScore(7));
        assertEquals(1, results.countFilled());
    }
}
