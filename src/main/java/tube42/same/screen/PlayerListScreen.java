/*
 * List of the players held in GameController's GameList, with one extra last row for adding a
 * player. The text for each player is built when the screen gains focus and kept in three arrays
 * indexed like the rows. Activating a player row selects it in the list and posts the select
 * event, while the add row posts the add event. A detail grid offers Exit and, on player rows,
 * Remove, which posts the row index as an Integer.
 */
package tube42.same.screen;

import javax.microedition.lcdui.Graphics;

import tube42.lib.ui.list.ListView;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;
import tube42.same.core.GameController;
import tube42.same.game.AchievementList;
import tube42.same.game.ChallengeStats;
import tube42.same.game.Game;
import tube42.same.game.GameList;
import tube42.lib.ui.list.ButtonGrid;

/**
 * PlayerListScreen allows to select, add or remove players from GameList-
 * 
 * The PlayerList is only keeping references the Game-objects, it is up to some
 * other class to serialize the Game-data. It is also up to the listener (or
 * similar) to prevent the removal of the current game in the list (if there are
 * more items on the list). PlayerList just stores data,
 */
public final class PlayerListScreen extends ListView {

    private MessageHandler listener;
    /**
     * The GameList is fetched once in the constructor, so later row counts and selections all read
     * this same object.
     */
    private GameList players;

    private int selectEvent;
    private int addEvent;
    private int removeEvent;
    private int backEvent;

    private String[] nameLines;
    private String[] rankLines;
    private String[] challengeLines;


    public PlayerListScreen(MessageHandler listener, int e, int p, int r, int w) 
    {
        this.listener = listener;
        
        // map ourselves
        selectEvent = 221;
        // Fixed event ids posted to the listener.
        addEvent = 224;
        removeEvent = 222;
        backEvent = 206;

        // grab the current player set
        players = GameController.getPlayers();
    }

    // ----------------------------------------------------------------------
    // DETAIL PANE
    // ----------------------------------------------------------------------

    public final ButtonGrid getDetail(int width) {
        // A new ButtonGrid is built on every call.
        return new ButtonGrid(width, 0, 2);
    }

    public final void drawDetail(Graphics g, ButtonGrid info) {

        info.drawBackground(g);
        info.drawItem(g, 0, "* Exit", 0);

        int index = getSelectedIndex();
        // Remove is hidden on the add row, matching onDetailAction, which ignores it there.
        if (!isAddItem(index))
            info.drawItem(g, 1, "# Remove", 1);
    }

    public final void onDetailAction(int index) {
        int sel = getSelectedIndex();
        if (index == 0) {
            MessageHub.post(listener, backEvent, this, null);

        } else if (index == 1) {
            if (!isAddItem(sel)) {
                // The selected row index is the payload; this screen removes nothing itself.
                MessageHub.post(listener, removeEvent, this, new Integer(sel));
            }
        }
    }

    // ----------------------------------------------------------------------
    // HEADER PANE
    // ----------------------------------------------------------------------

    public final int getHeaderHeight() {
        // Large-font title with 2 px above and below.
        return largeFontHeight + 4;
    }

    public final void drawHeader(Graphics g, int y) {

        String s = "Player database";
        g.setColor(textColor);
        g.setFont(largeFont);
        g.drawString(s, width / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
    }

    // ----------------------------------------------------------------------
    // CONTENT PANE
    // ----------------------------------------------------------------------

    public final int getItemCount() {
        // The extra row at index players.getCount() is the add row.
        return 1 + players.getCount();
    }

    public final int getItemHeight() {
        // Holds a medium name line and two small lines, each with 2 px above it (6 px in all),
        // plus 3 px to spare.
        return smallFontHeight * 2 + mediumFontHeight + 9;
    }

    public final void drawItem(Graphics g, int x, int y, int w, int h, int index) {

        if (isAddItem(index)) {
            g.setColor(textColor);
            g.setFont(mediumFont);
            // The add label is centred vertically in its row.
            g
                    .drawString("Add new player...", 6, y
                            + (getItemHeight() - mediumFontHeight) / 2,
                            0);
        } else {
            // paint data
            y += 2;
            g.setColor(textColor);
            g.setFont(mediumFont);
            // The text arrays are indexed by row and reflect the list as it was at the last focus.
            g.drawString(nameLines[index], 6, y, 0);
            y += 2 + mediumFontHeight;
            g.setFont(smallFont);
            g.drawString(rankLines[index], 6, y, 0);
            y += 2 + smallFontHeight;
            g.drawString(challengeLines[index], 6, y, 0);
        }
    }

    public final void onItemActivated(int index) {
        if (isAddItem(index)) {
            MessageHub.post(listener, addEvent, this, null);
        } else {
            // The selection changes in the shared GameList before any event; the select event is
            // posted only if the list then has a current game.
            players.select(index);
            Game g = players.getCurrent();
            if (g != null) {
                MessageHub.post(listener, selectEvent, this, null);
            }
        }
    }

    private boolean isAddItem(int index) {
        // The add row is the one just past the last player.
        return index == players.getCount();
    }

    // ----------------------------------------------------------------------
    // MISC
    // ----------------------------------------------------------------------

    public final void setFocused(boolean focused) {
        super.setFocused(focused);

        if (focused) {
            // The arrays are rebuilt only here, so a list change made while the screen has focus
            // shows up at the next focus.
            int size = players.getCount();
            nameLines = new String[size];
            rankLines = new String[size];
            challengeLines = new String[size];

            for (int i = 0; i < size; i++) {
                Game g = players.getGame(i);
                if (g == null) {
                    nameLines[i] = "ERROR";
                    rankLines[i] = "";
                    challengeLines[i] = "";
                    // A null game shows as ERROR; the rows after it still get their lines.
                    continue;
                } else {
                    AchievementList stats = g.getStats();
                    ChallengeStats challenges = g.getChallengeStats();
                    int pc = stats.getCompletion();
                    String rank = stats.getRank();
                    int nc = challenges.countFilled();

                    // A best score of 1200 gives a name line ending in " (1200p)"; the rank line
                    // adds the completion percent in brackets.
                    nameLines[i] = g.getName() + " (" + stats.getBestScore()
                            + "p)";
                    rankLines[i] = "Rank: " + rank + " (" + pc + "%)";
                    challengeLines[i] = "Challanges completed: " + nc;
                }
            }
        }
    }
}
