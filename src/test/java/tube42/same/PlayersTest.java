/*
 * Walks the player list on one phone that starts with no players, in name order: adding Alice and
 * Bob through the text box, a cancel that adds nothing, removal behind a confirmation, an exit and
 * restart that must reload the players, and picking one. Every test reads the same GameList
 * through players.
 */
package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tube42.lib.ui.TextInputBox;
import tube42.lib.ui.list.ConfirmDialog;
import tube42.same.core.GameController;
import tube42.same.game.GameList;
import tube42.same.screen.MainMenu;
import tube42.same.screen.PlayerListScreen;

/** One phone for the class: each test goes on from where the one before left the player list. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayersTest
{
    /**
     * Read once; after the restart in a4 the same list object must show the reloaded players.
     */
    private static final GameList players = GameController.getPlayers();

    @BeforeClass
    public static void start()
    {
        Phone.start();
        Phone.key(Phone.FIRE);
        Phone.await(PlayerListScreen.class);
    }

    @Test
    public void a1_addPlayer()
    {
        // With no players the only row is "Add new player...", so FIRE opens the name box.
        Phone.key(Phone.FIRE);
        TextInputBox box = Phone.await(TextInputBox.class);
        assertTrue(box.getString().startsWith("Player"));
        box.setString("Alice");
        Phone.command(box, TextInputBox.class, "okCommand");
        Phone.await(PlayerListScreen.class);
        Phone.canvas().keyReleased(-7); // the box's OK soft key, let go over the list: no "# Remove"
        Phone.sleep(300);
        assertSame(PlayerListScreen.class, Phone.widget().getClass());
        Phone.addPlayer("Bob");
        PlayerListScreen list = Phone.await(PlayerListScreen.class);
        // Row 1 of the shown lines is Bob's, with no points and no challenges yet.
        assertEquals("Bob (0p)", ((String[]) Phone.get(list, PlayerListScreen.class, "nameLines"))[1]);
        assertEquals("Challanges completed: 0", ((String[]) Phone.get(list, PlayerListScreen.class, "challengeLines"))[1]);
        assertEquals(2, players.getCount());
        assertEquals("Alice", players.getGame(0).getName());
        assertEquals("Bob", players.getGame(1).getName());
    }

    @Test
    public void a2_cancelAddsNothing()
    {
        // Rows are the players then "Add new player...", so with two players that row is 2 and the
        // item count is 3.
        Phone.listSelect(2);
        Phone.key(Phone.FIRE);
        Phone.command(Phone.await(TextInputBox.class), TextInputBox.class, "cancelCommand");
        PlayerListScreen list = Phone.await(PlayerListScreen.class);
        assertEquals(2, players.getCount());
        assertEquals(3, list.getItemCount());
    }

    @Test
    public void a3_removeAsksFirst()
    {
        // Row 0 is Alice; POUND asks to remove her, and in the dialog POUND is No and STAR is Yes.
        Phone.listSelect(0);
        Phone.key(Phone.POUND);
        Phone.await(ConfirmDialog.class);
        Phone.key(Phone.POUND); // No
        Phone.await(PlayerListScreen.class);
        assertEquals(2, players.getCount());

        Phone.key(Phone.POUND);
        Phone.await(ConfirmDialog.class);
        Phone.key(Phone.STAR); // Yes
        Phone.await(PlayerListScreen.class);
        assertEquals(1, players.getCount());
        assertEquals("Bob", players.getGame(0).getName());
    }

    @Test
    public void a4_exitKeepsPlayersForTheNextStart()
    {
        // STAR on the list exits the MIDlet; the phone then has no displayable.
        Phone.key(Phone.STAR);
        Phone.waitFor(() -> Phone.displayable() == null);
        // Removing Bob from memory after the exit means the count after the restart can only come
        // from the record store.
        players.removeGame(0);

        Phone.start();
        Phone.key(Phone.FIRE);
        Phone.await(PlayerListScreen.class);
        assertEquals(1, players.getCount());
        assertEquals("Bob", players.getGame(0).getName());
    }

    @Test
    public void a5_selectOpensTheMainMenu()
    {
        // No player is current until one is picked.
        assertNull(GameController.getCurrentGame());
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        Phone.await(MainMenu.class);
        assertSame(players.getGame(0), GameController.getCurrentGame());
    }
}
