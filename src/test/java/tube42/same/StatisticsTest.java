/*
 * Checks the local high score table, the achievements menu and the global score list, and runs a
 * score server as a child Java process from stubs/ScoreServer.java. Setup picks a new player Dee,
 * plays a one-row game for her and finds a free port; the tests then go on in name order. a3 sets
 * the server address with nothing listening, a4 starts the server there and checks the list and
 * its two-minute cache, and a5 adds Eve, submits both players and stops the server.
 */
package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import tube42.lib.util.MessageHandler;
import tube42.same.core.GameController;
import tube42.same.game.AchievementList;
import tube42.same.game.Entry;
import tube42.same.game.Game;
import tube42.same.game.GameList;
import tube42.same.game.History;
import tube42.same.game.LevelRulesTest;
import tube42.same.screen.AchievementMenu;
import tube42.same.screen.GlobalScoresScreen;
import tube42.same.screen.HighScoresScreen;
import tube42.same.screen.MainMenu;

/** One phone for the class; each test goes on from where the one before left it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatisticsTest
{
    /**
     * Null until a4 starts it, so stop destroys it only once it was started.
     */
    private static Process server;
    private static int port;
    private static Game dee;

    @BeforeClass
    public static void start() throws Exception
    {
        Phone.startWithPlayer("Dee");
        dee = GameController.getCurrentGame();
        play(dee, "0000011111");
        // Port 0 lets the system pick a free port; the socket closes at once so the server can
        // bind it later.
        try(ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
    }

    @AfterClass
    public static void stop()
    {
        if(server != null) server.destroy();
    }

    /** plays a one-row game to its end as the given player, who stays the current one */
    private static void play(Game g, String row)
    {
        GameList players = GameController.getPlayers();
        // Selecting g makes it the current game, so the finished game counts for that player.
        for(int i = 0; i < players.getCount(); i++)
            if(players.getGame(i) == g) players.select(i);
        g.getLevel().start(LevelRulesTest.board(row), 0, -1);
        Phone.playOut(g.getLevel());
        g.getLevel().advance();
    }

    private static void startServer() throws Exception
    {
        server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/ScoreServer.java", "" + port).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, error output included, so no request goes
        // out before it runs.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @Test
    public void a1_theHighScoreTableKeepsTheBestEightAndMarksTheNewest()
    {
        // Nine scores for eight rows: after the first eight the table is 90, 80, 70, 50, 40, 30,
        // 20, 10, and 60 beats 10, giving 90, 80, 70, 60, 50, 40, 30, 20 with 60 at index 3.
        int[] scores = {50, 10, 90, 30, 70, 20, 80, 40, 60};
        for(int i = 0; i < scores.length; i++) {
            assertTrue(GameController.hasScore(scores[i]));
            GameController.addScore(new Entry("P" + i, i, scores[i]));
        }
        assertFalse(GameController.hasScore(15)); // below all eight
        assertEquals(90, GameController.getScore(0).getScore());
        assertEquals(20, GameController.getScore(7).getScore());
        assertEquals(null, GameController.getScore(8));
        assertEquals(3, GameController.getLastScoreIndex()); // the 60 just added

        Phone.menuSelect(2);
        Phone.await(HighScoresScreen.class);
        Phone.paint();
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
    }

    @Test
    public void a2_achievementsListTheUnlockedOnesWithTheRank()
    {
        AchievementList stats = dee.getStats();
        Phone.menuSelect(2);
        Phone.await(HighScoresScreen.class);
        Phone.key(Phone.POUND);
        AchievementMenu menu = Phone.await(AchievementMenu.class);
        int unlocked = 0;
        // The menu lists only the unlocked achievements, ordered by index, so 6 comes before 9.
        for(int i = 0; i < stats.getCount(); i++) if(stats.isUnlocked(i)) unlocked++;
        assertTrue(unlocked > 0);
        assertEquals(unlocked, menu.getItemCount());
        assertEquals("Your rank: " + stats.getRank() + " ( " + stats.getCompletion() + "% )",
                Phone.get(menu, AchievementMenu.class, "rankText"));
        String[] names = (String[]) Phone.get(menu, AchievementMenu.class, "names");
        assertEquals(AchievementList.getName(6), names[0]); // game time
        assertEquals(AchievementList.getName(9), names[1]); // tiles left
        Phone.paint();
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
    }

    /** main menu, "Your statistics", "# Achievements", "# Global score" */
    private static GlobalScoresScreen openGlobalList()
    {
        Phone.menuSelect(2);
        Phone.await(HighScoresScreen.class);
        Phone.key(Phone.POUND);
        Phone.await(AchievementMenu.class);
        Phone.key(Phone.POUND);
        return Phone.await(GlobalScoresScreen.class);
    }

    @Test
    public void a3_withoutTheServerTheGlobalListShowsTheError()
    {
        GlobalScoresScreen screen = openGlobalList();
        // With no address set, the list fails without a request.
        Phone.waitFor(() -> "No score server set".equals(Phone.get(screen, GlobalScoresScreen.class, "errorMessage")));
        Phone.paint(); // Error!

        // set, but nothing listens there yet: "# Update" tries again and fails again
        System.setProperty(GameController.SCORE_SERVER, "http://127.0.0.1:" + port + "/scores");
        Phone.key(Phone.POUND);
        Phone.waitFor(() -> "Unknown error".equals(Phone.get(screen, GlobalScoresScreen.class, "errorMessage")));
    }

    @Test
    public void a4_theGlobalListShowsTheRankedRowsWithThePlayersOwnMarked() throws Exception
    {
        // Starts the server on the port the address already names; POUND fetches the list.
        startServer();
        GlobalScoresScreen screen = Phone.await(GlobalScoresScreen.class);
        Phone.key(Phone.POUND);
        Phone.waitFor(() -> GameController.getGlobalScores() != null);
        History list = GameController.getGlobalScores();
        assertEquals(1, list.getCount());
        assertEquals("Dee", list.getItem(0).getName());
        // Highlight 2 marks the row of the player on the phone; a5 shows another player's row at
        // 0.
        assertEquals(2, list.getItem(0).getHighlight());
        assertEquals(dee.getStats().getBestScore(), list.getItem(0).getScore());
        Phone.waitFor(() -> Phone.get(screen, GlobalScoresScreen.class, "tabValues") != null);
        Phone.paint();

        // a list older than two minutes is fetched again on return
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
        // Reopened within two minutes, the cached list is kept: the same object after half a
        // second.
        openGlobalList();
        Phone.sleep(500);
        assertTrue(list == GameController.getGlobalScores());
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
        Field f = History.class.getDeclaredField("createdAt");
        f.setAccessible(true);
        // Setting createdAt 121 s back makes the list just over two minutes old, so reopening
        // fetches a new one.
        f.setLong(list, System.currentTimeMillis() - 121000);
        openGlobalList();
        Phone.waitFor(() -> GameController.getGlobalScores() != list);
    }

    /** the reply the score handler reports to a listener of the test's own */
    private static Object submit(Game g) throws Exception
    {
        // Each slot holds the data of the message with that id; whichever arrives first is
        // returned.
        final Object[] reply = new Object[2];
        GameController.submitScore(g, new MessageHandler() {
            public void handleMessage(int id, Object job, Object data) {
                reply[id] = data;
            }
        }, 0, 1);
        Phone.waitFor(() -> reply[0] != null || reply[1] != null);
        return reply[0] != null ? reply[0] : reply[1];
    }

    @Test
    public void a5_theServerRanksEveryPlayerByScore() throws Exception
    {
        GameController.addPlayer("Eve");
        GameList players = GameController.getPlayers();
        Game eve = players.getGame(players.getCount() - 1);
        play(eve, "0000000000"); // 81 points, more than Dee's 32
        // Playing again selects Dee, so she is the current game once more.
        play(dee, "00........");

        // The server ranks both players by score: Eve first and highlighted as the one submitting,
        // Dee unmarked.
        History forEve = (History) submit(eve);
        assertEquals(2, forEve.getCount());
        assertEquals("Eve", forEve.getItem(0).getName());
        assertEquals(0, forEve.getItem(0).getIndex());
        assertEquals(2, forEve.getItem(0).getHighlight());
        assertEquals(81, forEve.getItem(0).getScore());
        assertEquals("Dee", forEve.getItem(1).getName());
        assertEquals(0, forEve.getItem(1).getHighlight());

        // Dee's submit marks her own row instead, in a new list object.
        History forDee = (History) submit(dee);
        assertEquals("Dee", forDee.getItem(1).getName());
        assertEquals(2, forDee.getItem(1).getHighlight());
        assertNotSame(forEve, forDee);

        // Once the server has stopped, a submit reports the error text.
        server.destroy();
        server.waitFor();
        assertEquals("Unknown error", submit(dee));
    }
}
