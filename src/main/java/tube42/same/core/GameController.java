package tube42.same.core;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import tube42.lib.cloud.SessionId;
import tube42.lib.job.CloudJob;
import tube42.lib.job.PersistentStore;
import tube42.lib.ui.BlendHandler;
import tube42.lib.ui.DisplayMode;
import tube42.lib.util.MessageHandler;
import tube42.same.game.AppInfo;
import tube42.same.game.Board;
import tube42.same.game.Entry;
import tube42.same.game.Game;
import tube42.same.game.GameList;
import tube42.same.game.History;
import tube42.same.game.Level;
import tube42.same.game.LevelGroup;
import tube42.same.game.ScoreTable;
import tube42.same.screen.Palette;

/**
 * The game logic behind the screens: players, settings, high scores, new boards, challenges and
 * the global score list.
 */
public final class GameController
{
    /** system property holding the base URL of the global score server */
    public static final String SCORE_SERVER = "samesame.scores.url";

    private static final Random random = new Random();
    private static final GameList players = new GameList();
    private static final ScoreTable scores = new ScoreTable();
    /**
     * Package-visible so ScoreHandler can send the id; stored and loaded with the settings.
     */
    static final SessionId session = new SessionId();

    private static ScoreHandler scoreHandler = null;
    /**
     * Set by ScoreHandler only when a whole reply parses; null until then.
     */
    static History globalScores = null;

    /**
     * The challenge groups: title, description, first board, board count (a multiple of 4),
     * groups that must be 3/4 solved first, frame in /Themes.png, and whether the version has it.
     * The boards are in /Levels.txt.
     */
    private static final LevelGroup[] groups = {
        new LevelGroup("Warm up", "Eight easy boards", 0, 8, 0, 0, true),
        new LevelGroup("Stripes", "Rows and columns", 8, 4, 1, 1, true),
        new LevelGroup("Masters", "Hard boards", 12, 4, 2, 2, false),
    };
    private static LevelGroup currentGroup = groups[0];

    // ----------------------------------------------------------------------
    // players
    // ----------------------------------------------------------------------

    public static Game getCurrentGame()
    {
        return players.getCurrent();
    }

    public static GameList getPlayers()
    {
        return players;
    }

    public static String randomPlayerName()
    {
        // Names run from Player1 to Player999.
        return "Player" + (1 + randomInt(999));
    }

    /** adds a player with the given name */
    public static void addPlayer(String name)
    {
        players.addGame(name);
    }

    // ----------------------------------------------------------------------
    // persistence
    // ----------------------------------------------------------------------

    private static final PersistentStore settingsStore = new PersistentStore("settings") {
        // Fields must be read in the order writeFields writes them. If the data ends early, the
        // fields read so far keep their new values, the rest stay as they were, and the error is
        // only printed.
        protected void readFields(DataInputStream dis)
        {
            try {
                AppInfo.selectedQuality = dis.readInt();
                AppInfo.selectedPalette = dis.readInt();
                AppInfo.selectedDifficulty = dis.readInt();
                AppInfo.selectedSpeed = dis.readInt();
                AppInfo.selectedCursor = dis.readInt();
                DisplayMode.fullScreen = dis.readBoolean();
                AppInfo.runCount = dis.readInt();
                session.readId(dis);
            } catch(IOException e) {
                System.out.println("[settings] " + e);
            }
        }

        protected void writeFields(DataOutputStream dos)
        {
            try {
                dos.writeInt(AppInfo.selectedQuality);
                dos.writeInt(AppInfo.selectedPalette);
                dos.writeInt(AppInfo.selectedDifficulty);
                dos.writeInt(AppInfo.selectedSpeed);
                dos.writeInt(AppInfo.selectedCursor);
                dos.writeBoolean(DisplayMode.fullScreen);
                dos.writeInt(AppInfo.runCount);
                session.writeId(dos);
            } catch(IOException e) {
                System.out.println("[settings] " + e);
            }
        }
    };

    private static final PersistentStore scoreStore = new PersistentStore("scores") {
        protected void readFields(DataInputStream dis)
        {
            try {
                // Emptied first so that a reload does not add the rows twice.
                scores.clear();
                Entry[] list = new Entry[dis.readInt()];
                for(int i = 0; i < list.length; i++)
                    list[i] = new Entry(dis.readUTF(), dis.readLong(), dis.readInt());
                // from the last, so equal scores keep their order
                for(int i = list.length - 1; i >= 0; i--)
                    scores.insert(list[i]);
            } catch(IOException e) {
                System.out.println("[scores] " + e);
            }
        }

        protected void writeFields(DataOutputStream dos)
        {
            try {
                int n = 0;
                while(scores.getEntry(n) != null) n++;
                dos.writeInt(n);
                for(int i = 0; i < n; i++) {
                    Entry e = scores.getEntry(i);
                    dos.writeUTF(e.getName());
                    dos.writeLong(e.getTime());
                    dos.writeInt(e.getScore());
                }
            } catch(IOException e) {
                System.out.println("[scores] " + e);
            }
        }
    };

    private static final PersistentStore playerStore = new PersistentStore("players") {
        protected void readFields(DataInputStream dis)
        {
            try {
                players.load(dis);
            } catch(IOException e) {
                System.out.println("[players] " + e);
            }
        }

        protected void writeFields(DataOutputStream dos)
        {
            try {
                players.save(dos);
            } catch(IOException e) {
                System.out.println("[players] " + e);
            }
        }
    };

    /** loads the settings and applies the colour scheme */
    public static void loadSettings()
    {
        settingsStore.load();
        // The colours depend on the palette index just read.
        applyTheme();
    }

    public static void saveSettings()
    {
        settingsStore.save();
    }

    public static void loadScores()
    {
        scoreStore.load();
    }

    public static void saveScores()
    {
        scoreStore.save();
    }

    public static void loadPlayers()
    {
        playerStore.load();
    }

    public static void savePlayers()
    {
        playerStore.save();
    }

    // ----------------------------------------------------------------------
    // high scores
    // ----------------------------------------------------------------------

    public static void addScore(Entry e)
    {
        scores.insert(e);
    }

    public static boolean hasScore(int score)
    {
        return scores.canInsert(score);
    }

    /** the index of the last inserted score, which the table highlights */
    public static int getLastScoreIndex()
    {
        return scores.getLastIndex();
    }

    public static Entry getScore(int i)
    {
        return scores.getEntry(i);
    }

    // ----------------------------------------------------------------------
    // games
    // ----------------------------------------------------------------------

    /**
     * Starts a new game on a random board. The difficulty value is how seldom a tile takes the
     * colour of its left or upper neighbour: 2 does it every other tile, 32 one in 32.
     */
    public static void resetBoard()
    {
        final int v = AppInfo.DIFFICULTY_VALUES[AppInfo.selectedDifficulty];
        Board b = new Board(10, 12);
        for(int y = 0; y < 12; y++) {
            for(int x = 0; x < 10; x++) {
                int c = randomInt(4);
                // The first tile has no neighbour. In row 0 only the left one exists and in column
                // 0 only the upper one; elsewhere a coin toss picks. So colorAt never reads
                // outside the board.
                if((x > 0 || y > 0) && randomInt(v) == 0)
                    c = (y == 0 || (x > 0 && randomInt(2) == 0)) ?
                        b.colorAt(x - 1, y) : b.colorAt(x, y - 1);
                b.setColor(x, y, c);
            }
        }
        getCurrentGame().getLevel().start(b, 0, -1);
    }

    /** brings back a game in progress, or starts one when there is none */
    public static void resumeGame()
    {
        if(!isGameInProgress())
            resetBoard();
    }

    /** true while the current game is not finished */
    public static boolean isGameInProgress()
    {
        Game g = getCurrentGame();
        // No current player counts as no game in progress.
        return g != null && !g.getLevel().isFinished();
    }

    /**
     * Starts challenge idx: the board of lines 12*idx .. 12*idx+11 of /Levels.txt, leaving out
     * blank lines and lines that start with '#'. '0'..'3' are colours, anything else is empty.
     * False when there is no such board.
     */
    public static boolean loadLevel(int idx)
    {
        final String text = CloudJob.readResource("/Levels.txt");
        if(text == null || idx < 0)
            return false;

        Board b = new Board(10, 12);
        // Row starts below zero so the lines of earlier boards are only counted, not drawn: for
        // idx 2 the first 24 board lines take row from -24 to 0.
        int row = -12 * idx;
        int start = 0;
        while(row < 12 && start < text.length()) {
            int end = text.indexOf('\n', start);
            // The last line may end without a newline.
            if(end == -1) end = text.length();
            // trim also drops the '\r' of CRLF line ends.
            final String line = text.substring(start, end).trim();
            start = end + 1;
            if(line.length() == 0 || line.charAt(0) == '#')
                continue;

            // Lines of earlier boards skip this loop but still advance row. Short lines are padded
            // with empty cells; characters past the tenth are ignored.
            for(int x = 0; row >= 0 && x < 10; x++) {
                final char c = x < line.length() ? line.charAt(x) : '.';
                if(c >= '0' && c <= '3')
                    b.setColor(x, row, c - '0');
                else
                    b.clearCellAt(x, row);
            }
            row++;
        }

        // The file ended before all 12 lines of this board.
        if(row < 12)
            return false;
        getCurrentGame().getLevel().start(b, Level.TYPE_PRACTICE, idx);
        return true;
    }

    public static LevelGroup[] getLevelGroups()
    {
        return groups;
    }

    public static void setCurrentGroup(LevelGroup group)
    {
        currentGroup = group;
    }

    public static LevelGroup getCurrentGroup()
    {
        return currentGroup;
    }

    // ----------------------------------------------------------------------
    // look
    // ----------------------------------------------------------------------

    /**
     * Fills the Palette from the selected scheme: entry 0 is the background, 1..4 the tiles;
     * outlines are darker and inner dots lighter shades of them.
     */
    public static void applyTheme()
    {
        final int[] p = AppInfo.PALETTES[AppInfo.selectedPalette];
        int[] fill = new int[4], outline = new int[4], dot = new int[4];
        for(int i = 0; i < 4; i++) {
            fill[i] = p[i + 1];
            outline[i] = BlendHandler.blend(0x000000, fill[i], 96);
            dot[i] = BlendHandler.blend(0xFFFFFF, fill[i], 128);
        }
        // Fresh arrays are assigned, so code still holding the old ones keeps the old colours.
        Palette.backgroundColor = p[0];
        Palette.gradientColors = fill;
        Palette.textColors = outline;
        Palette.cursorColors = dot;
    }

    public static int randomInt(int n)
    {
        return random.nextInt(n);
    }

    // ----------------------------------------------------------------------
    // global scores
    // ----------------------------------------------------------------------

    /** the global list last received, or null */
    public static History getGlobalScores()
    {
        return globalScores;
    }

    /**
     * Sends the player's figures to the score server named by the SCORE_SERVER property. The
     * listener gets okCode with a History of the ranked rows, or failCode with the reason.
     */
    public static void submitScore(Game game, MessageHandler listener, int okCode, int failCode)
    {
        CloudJob job = new CloudJob(listener, 0, okCode, failCode);
        job.payload = game;

        final String url = System.getProperty(SCORE_SERVER);
        // Without the property the listener gets failCode at once and nothing is sent.
        if(url == null) {
            job.report(false, "No score server set");
            return;
        }

        // Made once with the first URL; a later change of the property is not seen.
        if(scoreHandler == null)
            scoreHandler = new ScoreHandler(url);
        scoreHandler.submit(job);
    }
}
