/*
 * Drives the settings, restart, help, link, pause and exit paths of the app on one emulated phone.
 * The tests run in name order, and each one starts and ends on the main menu. A message listener,
 * installed before the phone starts, collects every URL the emulator reports it was asked to open,
 * so the link tests can wait for those URLs. The restart test exits the app and starts it again to
 * check that the settings, the run count and the high scores are read back from storage.
 */
package tube42.same;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import tube42.lib.job.CloudJob;
import tube42.lib.ui.DisplayMode;
import tube42.lib.ui.list.AboutForm;
import tube42.lib.ui.list.ConfirmDialog;
import tube42.lib.util.MidletBase;
import tube42.same.core.GameController;
import tube42.same.game.AppInfo;
import tube42.same.game.Entry;
import tube42.same.game.Level;
import tube42.same.game.ScoreTable;
import tube42.same.screen.AboutMenu;
import tube42.same.screen.GameScreen;
import tube42.same.screen.HelpMenu;
import tube42.same.screen.HowToPlayForm;
import tube42.same.screen.MainMenu;
import tube42.same.screen.Palette;
import tube42.same.screen.PlayerListScreen;
import tube42.same.screen.SettingsMenu;

/** One phone for the class: each test starts and ends on the main menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigurationTest
{
    /**
     * Filled on the emulator's message thread and read on the test thread. Vector's synchronized
     * methods keep the adds and the contains checks consistent.
     */
    private static final Vector<String> urls = new Vector<String>();

    @BeforeClass
    public static void start()
    {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                // Keeps the text from "http" onward of any message that announces a URL to open.
                if(text.indexOf("following URL: ") != -1) urls.add(text.substring(text.indexOf("http")));
            }
        });
        Phone.startWithPlayer("Flo");
    }

    @Test
    public void a1_eachSettingCyclesAndBackKeepsThem()
    {
        Phone.menuSelect(3);
        Phone.await(SettingsMenu.class);
        // Selecting an item fires on it, so the palette moves to 1. applyTheme then copies entry 0
        // of that palette to the background and entry 1 to the first gradient colour.
        Phone.menuSelect(1); // Colormap, fire cycles forward
        Phone.waitFor(() -> Palette.backgroundColor == AppInfo.PALETTES[1][0]);
        assertEquals(AppInfo.PALETTES[1][1], Palette.gradientColors[0]);
        // From palette 1, right goes to 2, and two lefts return to 0.
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.LEFT); // left cycles back, then round to the last
        Phone.waitFor(() -> AppInfo.selectedPalette == 0);
        Phone.key(Phone.LEFT);
        assertEquals(AppInfo.PALETTES.length - 1, AppInfo.selectedPalette);

        int[] before = {AppInfo.selectedDifficulty, AppInfo.selectedCursor, AppInfo.selectedSpeed, AppInfo.selectedQuality};
        // menuSelect fires on each item, so every setting moves forward once for the selection and
        // once for the right key. For example, difficulty 0 becomes 2 of 3, and a cursor value of
        // 3 wraps to 1 of 4. Item 5 is toggled twice this way.
        for(int item = 2; item <= 6; item++) {
            Phone.menuSelect(item);
            Phone.key(Phone.RIGHT);
        }
        assertEquals((before[0] + 2) % 3, AppInfo.selectedDifficulty);
        assertEquals((before[1] + 2) % 4, AppInfo.selectedCursor);
        assertEquals((before[2] + 2) % 3, AppInfo.selectedSpeed);
        assertEquals((before[3] + 2) % 4, AppInfo.selectedQuality);
        // the screen item twice: back to full screen, and out of it once more
        assertTrue(DisplayMode.fullScreen);
        Phone.menuSelect(5);
        assertFalse(DisplayMode.fullScreen);
        // With full screen off, the canvas loses the height taken by the phone's bars.
        Phone.waitFor(() -> Phone.canvas().getHeight() < 220); // the phone's bars are back

        Phone.menuSelect(0); // Back
        Phone.await(MainMenu.class);
    }

    @Test
    public void a2_theSettingsAreThereAfterARestart()
    {
        // Read before the exit, so they can be compared with what the next start loads from
        // storage.
        int[] kept = {AppInfo.selectedPalette, AppInfo.selectedDifficulty, AppInfo.selectedCursor,
                      AppInfo.selectedSpeed, AppInfo.selectedQuality, AppInfo.runCount};
        // This score exists in memory only. It must be written out by the exit, because the table
        // is emptied before the restart.
        GameController.addScore(new Entry("Flo", 1, 5));
        Phone.menuSelect(5); // Exit
        Phone.await(ConfirmDialog.class);
        Phone.key(Phone.STAR);
        // The app has ended once nothing is displayed.
        Phone.waitFor(() -> Phone.displayable() == null);
        ((ScoreTable) Phone.get(null, GameController.class, "scores")).clear();

        // Every setting is reset in memory, and full screen is set to the opposite of what was
        // saved, so each value seen after the restart must come from storage.
        AppInfo.selectedPalette = AppInfo.selectedDifficulty = AppInfo.selectedCursor = 0;
        AppInfo.selectedSpeed = AppInfo.selectedQuality = 0;
        DisplayMode.fullScreen = true;
        Phone.start();
        int[] loaded = {AppInfo.selectedPalette, AppInfo.selectedDifficulty, AppInfo.selectedCursor,
                        AppInfo.selectedSpeed, AppInfo.selectedQuality, AppInfo.runCount};
        kept[5]++; // one more start
        for(int i = 0; i < kept.length; i++) assertEquals(kept[i], loaded[i]);
        assertFalse(DisplayMode.fullScreen);
        // The theme is applied on load, so the background follows the saved palette.
        assertEquals(AppInfo.PALETTES[kept[0]][0], Palette.backgroundColor);
        assertEquals("Flo", GameController.getScore(0).getName());

        // After a restart the player list comes up. Picking row 0 leads back to the main menu.
        Phone.key(Phone.FIRE);
        Phone.await(PlayerListScreen.class);
        Phone.listSelect(0);
        Phone.key(Phone.FIRE);
        Phone.await(MainMenu.class);
    }

    @Test
    public void a3_theDifficultyRulesHowOftenTilesRepeatANeighbour()
    {
        int[] pairs = new int[3];
        // Samples only difficulties 0 and 2, over 20 boards each. pairs[d] counts equal
        // neighbours, across and down, on the 10 by 12 board.
        for(int d = 0; d < 3; d += 2) {
            AppInfo.selectedDifficulty = d;
            for(int n = 0; n < 20; n++) {
                GameController.resetBoard();
                Level l = Phone.level();
                for(int i = 0; i < 120; i++) {
                    int x = i % 10, y = i / 10;
                    if(x < 9 && l.colorAt(x, y) == l.colorAt(x + 1, y)) pairs[d]++;
                    if(y < 11 && l.colorAt(x, y) == l.colorAt(x, y + 1)) pairs[d]++;
                }
            }
        }
        // Purely random colours already match a neighbour one time in four, so the check compares
        // the two difficulties: difficulty 0 must give more than one and a half times the pairs of
        // difficulty 2.
        assertTrue(pairs[0] + " easy, " + pairs[2] + " hard", pairs[0] > pairs[2] * 3 / 2);
        l().finish();
    }

    private static Level l()
    {
        return Phone.level();
    }

    private static String text(Form f, String label)
    {
        // Returns the text of the first item with the given label, or null when there is none.
        // Every item of the form is cast to StringItem.
        for(int i = 0; i < f.size(); i++) {
            StringItem item = (StringItem) f.get(i);
            if(label.equals(item.getLabel())) return item.getText();
        }
        return null;
    }

    @Test
    public void a4_helpShowsAboutAndHowToPlay()
    {
        Phone.menuSelect(4);
        Phone.await(HelpMenu.class);
        Phone.menuSelect(1);
        AboutMenu about = Phone.await(AboutMenu.class);
        // The about form must show the bundled about text and the run count, the count with a
        // leading space.
        assertEquals(CloudJob.readResource("/About.txt"), text(about, ""));
        assertEquals(" " + AppInfo.runCount, text(about, "Runs"));
        Phone.command(about, AboutForm.class, "backCommand");
        Phone.await(HelpMenu.class);

        Phone.menuSelect(2);
        HowToPlayForm howto = Phone.await(HowToPlayForm.class);
        assertEquals(CloudJob.readResource("/Howto.txt"), text(howto, ""));
        // Calling commandAction with a null command must return to the help menu.
        howto.commandAction(null, howto);
        Phone.await(HelpMenu.class);

        // -8 is a code KeyUtil treats as back even without a key name.
        Phone.key(-8); // the clear key is back
        Phone.await(MainMenu.class);
    }

    @Test
    public void a5_linksAskFirstAndHandTheirUrlToThePhone()
    {
        Phone.menuSelect(4);
        Phone.await(HelpMenu.class);
        String[] expected = {"http://blog.devstudio.example/?p=579", "http://twitter.com/devstudio",
                             "http://m.getjar.com/mobile/38342/samesame"};
        // Items 3 to 5 are links. Each is first refused with pound and then accepted with star.
        // Only the accepted URL is waited for in the list.
        for(int item = 3; item <= 5; item++) {
            Phone.menuSelect(item);
            Phone.await(ConfirmDialog.class);
            Phone.key(Phone.POUND); // No
            Phone.await(HelpMenu.class);
            Phone.menuSelect(item);
            Phone.await(ConfirmDialog.class);
            Phone.key(Phone.STAR); // Yes
            Phone.await(HelpMenu.class);
            final String url = expected[item - 3];
            Phone.waitFor(() -> urls.contains(url));
        }
        Phone.menuSelect(0);
        Phone.await(MainMenu.class);

        // Item 6 also asks first, and after yes the main menu stays shown.
        Phone.menuSelect(6); // More games/apps
        Phone.await(ConfirmDialog.class);
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
        Phone.waitFor(() -> urls.contains("http://m.devstudio.example"));
        assertSame(MainMenu.class, Phone.widget().getClass());
    }

    @Test
    public void a6_pauseAndResumeBringBackTheGame() throws Exception
    {
        Phone.menuSelect(0);
        GameScreen screen = Phone.await(GameScreen.class);
        Level l = Phone.level();
        Phone.cursorTo(Phone.tile(true));
        Phone.key(Phone.FIRE);
        Phone.waitFor(() -> l.getState() != Level.STATE_NORMAL);
        // Pauses through the emulator's MIDlet access once a move has started, so that ticks are
        // running at that point.
        MIDletBridge.getMIDletAccess(MidletBase.midlet).pauseApp();
        Phone.sleep(200); // a tick already on its way
        // State and state time are sampled after the grace period and must not change over the
        // next 600 ms.
        int state = l.getState(), time = l.getStateTime();
        Phone.sleep(600);
        assertEquals(state, l.getState()); // no ticks while paused
        assertEquals(time, l.getStateTime());

        MIDletBridge.getMIDletAccess(MidletBase.midlet).startApp();
        Phone.settle();
        // Resuming must bring back the same GameScreen instance, not a new one.
        assertSame(screen, Phone.widget());
        Phone.key(Phone.STAR);
        Phone.await(MainMenu.class);
    }

    @Test
    public void a7_exitAsksAndCancelStays()
    {
        Phone.menuSelect(5);
        ConfirmDialog dialog = Phone.await(ConfirmDialog.class);
        // the buttons' labels are drawn in another colour than their bar
        Image img = Image.createImage(Phone.canvas().getWidth(), Phone.canvas().getHeight());
        // Paints the dialog off screen and reads the top 20 rows. Some pixels must be in the light
        // colour, but the pixel at column 1, row 1 must not be, which shows the bar itself has
        // another colour.
        dialog.paint(img.getGraphics(), img.getWidth(), img.getHeight());
        int[] bar = new int[img.getWidth() * 20];
        img.getRGB(bar, 0, img.getWidth(), 0, 0, img.getWidth(), 20);
        int labels = 0;
        for(int i = 0; i < bar.length; i++) if((bar[i] & 0xFFFFFF) == DisplayMode.lightColor) labels++;
        assertTrue(labels > 0);
        assertNotEquals(DisplayMode.lightColor, bar[img.getWidth() + 1] & 0xFFFFFF);

        Phone.key(-7); // Cancel, with the right soft key
        Phone.await(MainMenu.class);
        // Cancel must leave the app running, which the non-null displayable shows.
        assertTrue(Phone.displayable() != null);

        // fire, where a dialog gives it an answer, answers once for a press and its release
        final int[] answers = {0};
        // The listener adds up the ids of its answers, so a second answer or a different id would
        // change the expected total of 1.
        ConfirmDialog own = new ConfirmDialog((id, data, tag) -> answers[0] += id);
        own.setTitledMenu("Really exit?", "Exit", "Cancel", 10, 100, 1);
        own.paint(img.getGraphics(), img.getWidth(), img.getHeight());
        // Fire is sent once pressed and once released, and 300 ms later exactly one answer must
        // have arrived.
        own.handleKeyPress(Phone.FIRE, Canvas.FIRE, true, false);
        own.handleKeyPress(Phone.FIRE, Canvas.FIRE, false, false);
        Phone.sleep(300);
        assertEquals(1, answers[0]);
    }
}
