package tube42.same.game;

/**
 * Static application settings and configuration options.
 */
public final class AppInfo {

    /** Rank labels, from lowest to highest. */
    public static final String RANK_NAMES[] = {
        "nobody",
        "beginner",
        "amateur",
        "shodan",
        "nidan",
        "sandan",
        "yondan",
        "godan",
        "rokudan",
        "shichidan",
        "hachidan",
        "kykdan",
        "jkdan",
        "GOD!",
    };

    public static final String QUALITY_NAMES[] = {
        "auto",
        "normal",
        "simple",
        "HD"
    };

    public static int selectedQuality = 0;

    /** Names of the color schemes. */
    public static final String COLOR_SCHEME_NAMES[] = {
        "original",
        "extra 1",
        "extra 2",
        "extra 3",
        "extra 4",
        "extra 5",
    };

    /** Colors of each color scheme. */
    public static final int PALETTES[][] = {
        {0xE0E1B3,
         0x707070,
         0xEF2020,
         0x20DF00,
         0x2000AF,},
        {0x000000,
         0x1100FF,
         0xFF8500,
         0xCC00BB,
         0x33FF00,
         0xFF0000,},
        {0xE0E0E0,
         0xAA0000,
         0xAA00aa,
         0x0000AA,
         0x00AA00,
         0x00AAAA,},
        {0x202020,
         0xFFFF,
         0x00FF,
         0xFFA500,
         0xFF00,},
        {0xE0E1B3,
         0xFF0000,
         0xFF00FF,
         0xFFFF00,
         0x00FFFF,},
        {0x404040,
         0x00ffff,
         0x8000ff,
         0xFF00FF,
         0xFFFF00,
         0xC0C0C0,},

    };
    /**
     * Indexes PALETTES, whose schemes hold 5 or 6 colors each.
     */
    public static int selectedPalette = 0;

    /** Names of the difficulty levels. */
    public static final String DIFFICULTY_NAMES[] = {
        "easy",
        "normal",
        "hard",
    };

    /** Values for each difficulty level. */
    public static final int DIFFICULTY_VALUES[] = {
        2,
        8,
        32,
    };
    /**
     * Indexes DIFFICULTY_NAMES and DIFFICULTY_VALUES together, so 1 gives "normal" with value 8.
     * Both arrays must stay aligned.
     */
    public static int selectedDifficulty = 1;


    /** Names of the speed settings. */
    public static final String SPEED_NAMES[] = {
        "normal",
        "fast",
        "slow",
    };

    /** Delays for each speed setting. */

    public static final int SPEED_DELAYS[] = {
        170,
        90,
        330,
    };

    /**
     * Indexes SPEED_NAMES and SPEED_DELAYS together, so 0 gives "normal" with 170.
     */
    public static int selectedSpeed = 0;

    /** Names of the cursor styles. */
    public static final String CURSOR_NAMES[] = {
        "large box",
        "small marker",
        "box",
        "magnifier",
    };
    /**
     * Indexes CURSOR_NAMES, so 2 gives "box".
     */
    public static int selectedCursor = 2;

    public static boolean showHints = false;

    public static int selectedLanguage = 1;

    /**
     * onGameOver passes this value to the games-won achievement.
     */
    public static int levelsFinished = 0;

    /** How many times the game was started; kept with the settings. */
    public static int runCount = 0;

    /** Shown after ":" in the splash footer. */
    public static int siteId = 0;
}
