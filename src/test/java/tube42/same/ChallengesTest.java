/*
 * Walks one player through the challenge screens: the theme list, a group's challenge list,
 * clearing and failing boards, and the unlock rules. The tests run in name order on one phone and
 * share all state. Each test leaves the screens where the next one expects them, and the results
 * recorded by earlier tests decide what later tests see as unlocked. The helper solve builds up
 * results quickly by driving the Level directly instead of using keys.
 */
package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tube42.same.core.GameController;
import tube42.same.game.ChallengeStats;
import tube42.same.game.Level;
import tube42.same.game.LevelGroup;
import tube42.same.screen.ChallengeMenu;
import tube42.same.screen.GameScreen;
import tube42.same.screen.MainMenu;
import tube42.same.screen.ThemeMenu;

/** One phone for the class; each test goes on from where the one before left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengesTest
{
    private static final LevelGroup[] groups = GameController.getLevelGroups();
    private static ChallengeStats results;

    @BeforeClass
    public static void start()
    {
        Phone.startWithPlayer("Cy");
        results = GameController.getCurrentGame().getChallengeStats();
    }

    private static boolean[] unlocked(ChallengeMenu menu)
    {
        // Reads the menu's unlocked field, with one flag for each listed challenge as the
        // assertions index it.
        return (boolean[]) Phone.get(menu, ChallengeMenu.class, "unlocked");
    }

    /** fire on the selected row opens nothing: the same screen stays */
    private static void fireDoesNothing()
    {
        Class<?> shown = Phone.widget().getClass();
        Phone.key(Phone.FIRE);
        // The 400 ms pause gives any screen change time to happen before the shown widget's class
        // is compared.
        Phone.sleep(400);
        assertSame(shown, Phone.widget().getClass());
    }

    /** clears challenge idx away from the screens, as a result to build on */
    private static void solve(int idx)
    {
        // loadLevel starts the board in practice mode. The first advance leaves the start state,
        // playOut plays the board out, and the second advance moves on from the cleared state.
        assertTrue(GameController.loadLevel(idx));
        Level l = Phone.level();
        l.advance();
        Phone.playOut(l);
        assertEquals(Level.STATE_CLEARED, l.getState());
        l.advance();
    }

    /** the theme list, opened again so that it counts the results anew */
    private static ThemeMenu themes()
    {
        // Star on the theme list cancels to the main menu, and item 1 there opens the theme list
        // again.
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
        Phone.menuSelect(1);
        return Phone.await(ThemeMenu.class);
    }

    @Test
    public void a1_theThemeListShowsTheGroupsAndTheirLocks()
    {
        // The class starts on the main menu. Only the first group starts open, and the third group
        // is marked as not part of this version.
        Phone.menuSelect(1);
        Phone.await(ThemeMenu.class);
        assertTrue(groups[0].unlocked);
        assertFalse(groups[1].unlocked); // -- LOCKED --
        assertFalse(groups[2].unlocked);
        assertFalse(groups[2].proUnlocked); // Need PRO version!
        Phone.paint();

        // Row 1 is the locked second group, so fire must leave the theme list showing.
        Phone.listSelect(1);
        fireDoesNothing();

        Phone.key(Phone.STAR); // Cancel
        Phone.await(MainMenu.class);
    }

    @Test
    public void a2_aGroupListsItsChallengesAndLocksAllButTheFirstFour()
    {
        Phone.menuSelect(1);
        Phone.await(ThemeMenu.class);
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        ChallengeMenu menu = Phone.await(ChallengeMenu.class);
        assertSame(groups[0], GameController.getCurrentGroup());
        assertEquals(8, menu.getItemCount());
        boolean[] open = unlocked(menu);
        // A fresh player sees the first four of the group's eight boards open and the last four
        // locked.
        for(int i = 0; i < 8; i++) assertEquals(i < 4, open[i]);
        Phone.paint();

        // Row 4 is the first locked challenge.
        Phone.listSelect(4);
        fireDoesNothing();

        Phone.key(Phone.STAR); // Back
        Phone.await(ThemeMenu.class);
    }

    @Test
    public void a3_clearingAChallengeRecordsItsResult()
    {
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        Phone.await(ChallengeMenu.class);
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        Phone.await(GameScreen.class);
        Level l = Phone.level();
        assertEquals(Level.TYPE_PRACTICE, l.getMode());
        assertEquals(Level.STATE_LEVEL_START, l.getState()); // Clear the board / to complete challange

        Phone.key(Phone.FIRE);
        assertEquals(Level.STATE_NORMAL, l.getState());
        // The first fire leaves the start state. The second fire removes the tiles under the
        // cursor, 60 of the 120, and two steps left reach the other 60.
        Phone.key(Phone.FIRE); // the cursor starts on the right half
        Phone.waitFor(() -> l.getRemaining() == 60 && l.getState() == Level.STATE_NORMAL);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> l.getState() == Level.STATE_CLEARED); // You did it!
        Phone.paint();

        Phone.key(Phone.FIRE);
        ChallengeMenu menu = Phone.await(ChallengeMenu.class);
        // The result shows in three places: the best score of board 0, the count of boards with a
        // result, and the menu's own copy of the scores.
        assertTrue(results.getBestScore(0) > 0);
        assertEquals(1, results.countFilled());
        assertTrue(((int[]) Phone.get(menu, ChallengeMenu.class, "challengeScores"))[0] > 0);
    }

    @Test
    public void a4_aBoardLeftWithTilesFails()
    {
        Phone.listSelect(3);
        Phone.key(Phone.FIRE);
        Phone.await(GameScreen.class);
        Level l = Phone.level();
        Phone.key(Phone.FIRE);
        // this first group leaves tiles that can't all go
        int[] p = {2, 10};
        // Fires at tiles, starting at column 2, row 10, until Phone.tile finds none left. Each
        // round waits for the move to end and settle before it looks again.
        do {
            Phone.cursorTo(p);
            Phone.key(Phone.FIRE);
            Phone.waitFor(() -> l.getState() != Level.STATE_NORMAL);
            Phone.settle();
        } while((p = Phone.tile(true)) != null);
        assertEquals(Level.STATE_LEVEL_END, l.getState()); // You have failed :(
        Phone.key(Phone.FIRE);
        Phone.await(ChallengeMenu.class);
        // A failed board records no score, so board 3 stays at zero and the first four boards are
        // not yet all solved.
        assertEquals(0, results.getBestScore(3));
    }

    @Test
    public void a5_theNextFourOpenWhenTheFirstFourAreSolved()
    {
        // With boards 0 to 2 solved and board 3 failed, board 4 stays locked. Solving board 3
        // opens all eight.
        solve(1);
        solve(2);
        Phone.key(Phone.STAR);
        Phone.await(ThemeMenu.class);
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        assertFalse(unlocked(Phone.await(ChallengeMenu.class))[4]);

        solve(3);
        Phone.key(Phone.STAR);
        Phone.await(ThemeMenu.class);
        Phone.key(Phone.FIRE);
        boolean[] open = unlocked(Phone.await(ChallengeMenu.class));
        for(int i = 0; i < 8; i++) assertTrue(open[i]);
        Phone.key(Phone.STAR);
        Phone.await(ThemeMenu.class);
    }

    @Test
    public void a6_aGroupOpensWhenEnoughGroupsAreThreeQuartersSolvedButProStaysLocked()
    {
        // The second group needs one group three quarters solved. Five of eight is below that, and
        // six of eight reaches it.
        solve(4); // five of eight
        themes();
        assertFalse(groups[1].unlocked);

        solve(5); // six of eight
        themes();
        assertTrue(groups[1].unlocked);

        // Boards 8 to 10 are three of the second group's four, so two groups now count. Even so,
        // the third group stays locked because this version does not include it.
        solve(8);
        solve(9);
        solve(10); // three of four: two groups count, as the PRO group requires
        themes();
        assertFalse(groups[2].unlocked);
        Phone.listSelect(2);
        fireDoesNothing();
    }
}
