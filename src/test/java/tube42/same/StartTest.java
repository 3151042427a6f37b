package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import tube42.same.core.GameController;
import tube42.same.screen.PlayerListScreen;
import tube42.same.screen.SplashScreen;

/**
 * Needs a phone with no players stored, as the counts below require.
 */
public class StartTest
{
    @Test
    public void splashThenPlayerDatabase()
    {
        Phone.start();
        Phone.await(SplashScreen.class);
        Phone.paint();

        // a key ends the splash; the player database follows with only its "Add new player..." row
        Phone.key(Phone.FIRE);
        PlayerListScreen list = Phone.await(PlayerListScreen.class);
        Phone.paint();
        assertEquals(0, GameController.getPlayers().getCount());
        assertEquals(1, list.getItemCount());
        assertTrue(GameController.getCurrentGame() == null);
    }
}
