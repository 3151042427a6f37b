package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Internal engine class that tracks player achievements.
 * Achievements are cumulative: reaching an upper tier also implies reaching lower tiers.
 */
public final class AchievementList {
    //--------------------------------------------------------------------------------
    // static data
    //--------------------------------------------------------------------------------
    /** Threshold values for each achievement tier. */
    static private final int THRESHOLDS[][] =
    {
        {500, 1000, 2500, 5000, 7500, 1000}, // time score
        {500, 750, 1000, 2500, 5000, 7500},  // 1color tile score
        {500, 1000, 5000, 1000, 5000},       // 2color tile score
        {500, 1000, 5000, 1000, 3000, 15000},// 3color tile score
        {25, 50, 75, 100, 250, 500, 750, 1000}, // 1st move score
        {3, 10, 25, 50, 100, 200, 400, 750, 1000, 5000}, // 3d move score
        {250, 200, 150, 100, 50, 25, 20, 15, 10},        // time in seconds
        {100, 200, 300, 400, 500, 600, 700, 800, 900},   // single move score
        {10, 50, 100, 500, 1000},                       // won games
        {5, 4, 3, 2, 1, 0},                             // tiles left
        {10, 20, 50, 100},                              // tiles remaining
        {1, 2, 3, 5, 8, 12, 17, 20, 25, 30, 31, 32},  // challenges completed
    };

    /** True when higher values are better. */
    static private final boolean ASCENDING[] = {
        true,
        true,
        true,
        true,
        true,
        true,
        false,
        true,
        true,
        false,
        true,
        true,
    };

    /** Display names of the achievements. */
    static private final String ACHIEVEMENT_NAMES[] =
    {
        "Under 10 sec score",
        "1st-color score",
        "2nd-color score",
        "3d-color score",
        "1st move score",
        "3d move score",
        "Game time",
        "Score in 1 move",
        "Games won",
        "Tiles left",
        "Tiles remining",
        "Challenges completed",
    };

    //--------------------------------------------------------------------------------
    // member variables
    //--------------------------------------------------------------------------------
    /** Per-color group counts. */
    private int colorSums[], colorCounts[];
    /** Per-achievement tier index, or -1 if locked. */
    private int tiers[];
    /** Flags set when an achievement tier changes during the current game. */
    private boolean changed[];
    /** Flags set when an achievement tier changes during the last move. */
    private boolean dirty[];
    /** Parent game, used to read level data. */
    private Game game;
    /** Number of moves played in the current game. */
    private int movesPlayed;
    /** Best score across all games. */
    private int bestScore;

    //--------------------------------------------------------------------------------
    // New empty list
    //--------------------------------------------------------------------------------
    /**
     * Creates a new achievement list.
     */

    AchievementList(Game _game) {
        this.game = _game;
        bestScore = 0;
        this.colorSums = new int[4];
        this.colorCounts = new int[4];

        tiers = new int[16];
        // -1 marks a locked entry.
        for(int i = 0; i < tiers.length; i++) tiers[i] = -1;

        dirty = new boolean[tiers.length];
        changed = new boolean[tiers.length];
        // reset leaves tiers and bestScore untouched, so achievements persist across games.
        reset();
    }

    //--------------------------------------------------------------------------------
    // API
    //--------------------------------------------------------------------------------
    /** Resets per-game counters and achievement state. */
    private void reset() {
        for(int i = 0; i < colorCounts.length; i++) {
            colorCounts[i] = 0;
            colorSums[i] = 0;
        }
        for(int i = 0; i < changed.length; i++) {
            changed[i] = false;
            dirty[i] = false;
        }
        movesPlayed = 0;
    }

    /** Returns the best score reached across all games. */
    public final int getBestScore() { return bestScore; }

    /** Returns the total completion percentage across all achievements. */

    public final int getCompletion() {
        int sum = 0, count = 0;
        for(int i = 0; i < THRESHOLDS.length; i++) {
            // Each entry adds its thresholds plus one, and tier + 1 is 0 when locked. An entry
            // with 6 thresholds at tier 2 gives 3 of 7.
            count += THRESHOLDS[i].length + 1;
            sum += tiers[i] + 1;
        }
        if(count <= 0) count = 1;
        return (100 * sum) / count;
    }

    /** Returns the number of achievements. */
    public final int getCount(){
        return THRESHOLDS.length;
    }

    /** Returns the current tier for an achievement, or -1 if locked. */

    private int getTier(int index) {
        if(index < 0 || index >= (tiers.length)) return -1;
        else return tiers[index];
    }

    /** Returns whether an achievement has been unlocked at least once. */
    public final boolean isUnlocked(int idx) {
        return (getTier(idx) != -1);
    }

    /** Returns the display name of an achievement. */

    public static String getName(int idx) {
        if(idx < 0 || idx >= ACHIEVEMENT_NAMES.length) return null;
        else return ACHIEVEMENT_NAMES[idx];
    }

    /** Returns the reached threshold for an achievement, or "-" if it is locked. */

    public final String getThreshold(int idx) {
        return formatThreshold(idx, 0);
    }

    /** Returns whether an achievement tier changed in the current game. */

    public final boolean[] getChanged() {
        // Returns the live array, so writes by the caller change this state.
        return changed;
    }

    /** Returns the current reached tier number for an achievement. */
    public final int getTierNumber(int idx){
        if(idx < 0 || idx >= tiers.length) return 0;
        else return tiers[idx] + 1;
    }

    /** Returns the number of discrete tiers available for an achievement. */
    public final int getTierCount(int idx){
        if(idx < 0 || idx >= THRESHOLDS.length) return 0;
        else return THRESHOLDS[idx].length + 1;
    }

    /** Returns the next threshold for an achievement, or "-" if maxed. */
    public final String getNextThreshold(int idx){
        return formatThreshold(idx, 1);
    }

    /** Formats a threshold value for display, or "-" if unavailable. */
    private String formatThreshold(int idx, int off){
        // An unknown index gives null. A locked or maxed entry gives "-".
        if(idx < 0 || idx >= THRESHOLDS.length) return null;

        final int lst[] = THRESHOLDS[idx];
        int i = getTier(idx) + off;

        if(i < 0 || i >= lst.length) return "-";
        else return Integer.toString(lst[i]);
    }

    /** Returns the current aggregate rank label for the achievement list. */

    public final String getRank() {
        // count the reached tiers
        int sum = 0, count = 0;
        for(int i = 0; i < THRESHOLDS.length; i++) {
            count += THRESHOLDS[i].length + 1;
            sum += tiers[i] + 1;
        }
        if(count <= 0) count = 1;
        // Capping sum below count keeps idx under n. With 14 names, sum 30 of count 90 gives 420 /
        // 90 = 4.
        if(sum >= count) sum = count - 1;

        final String[] names =  AppInfo.RANK_NAMES;
        final int n = names.length;
        int idx = (n * sum) / count;
        if(idx < 0) idx = 0;
        if(idx >= n) idx = n - 1 ;
        return names[idx];
    }
    //--------------------------------------------------------------------------------
    // ---- illegal magic beyond this point ----
    //--------------------------------------------------------------------------------
    final void restart(){
        reset();
    }

    /** Updates the achievements that are decided at the end of a game. */
    final void onGameOver(){
        final Level lv = game.getLevel();
        final int elapsed = lv.getElapsed();
        // Rounds milliseconds to the nearest second, so 1499 gives 1 and 1500 gives 2.
        final int seconds = (elapsed + 500) / 1000;
        bestScore = Math.max(bestScore, lv.getScore());
        // Mode 0 feeds the time, tiles-left, tiles-remaining and games-won entries. Any other mode
        // updates only the challenges-completed count.
        if(lv.getMode() == 0) {
            advance(6, seconds);
            int remaining = lv.getRemaining();
            advance(9, remaining);
            advance(10, remaining);
            advance(8, AppInfo.levelsFinished);
        }else{
            advance(11, game.getChallengeStats().countFilled());
        }
    }

    /** Updates the achievements that are decided after each move. */
    public final void onMove(){
        final Level lv = game.getLevel();

        // dirty is cleared before each move so it reflects only this move.
        for(int i = 0; i < dirty.length; i++) dirty[i] = false;

        int color = lv.getRemovedColor();
        int i;
        int elapsed = lv.getElapsed();
        int score = lv.getScore();
        int bonus = lv.getBonus();
        // update ugly statistics
        colorSums [color] += lv.getBonus();
        colorCounts[color] += 1;
        // Entries 4 and 5 take the score after the first and third move.
        movesPlayed += 1;

        // count is how many distinct color slots have had a move this game. Only the values 1 to 3
        // feed entries 1 to 3.
        int count = 0;
        for(i = 0; i < colorCounts.length; i++) {
            if(colorCounts[i] > 0) ++count;
        }
        if(count == 1)  advance(1, score);
        if(count == 2)  advance(2, score);
        if(count == 3)  advance(3, score);

        // elapsed is in milliseconds, so this covers scores reached within the first 10 seconds.
        if(elapsed < 10000)  advance(0, score);
        if(movesPlayed == 1)  advance(4, score);
        if(movesPlayed == 3)  advance(5, score);
        advance(7, bonus);
    }

    /** Advances an achievement to the highest tier reached by the supplied value. */
    private void advance(int idx, int value){
        // advance achievement <idx> to the highest level provided by <value>
        final int lst[] = THRESHOLDS[idx];
        final boolean asc = ASCENDING[idx];
        int i1, i2; // old and new value
        // Both indices start at the current tier, so a tier can only rise. The loop steps up while
        // the next threshold is reached. With {500, 1000, 2500, ...}, a value of 1200 from -1
        // stops at index 1.
        i1 = i2 = tiers[idx];

        if(asc) {
            // ordered property
            for(; i2 < lst.length - 1; i2++)
                if(value < lst[i2 + 1]) break;
        }else{
            // count down property
            for(;i2 < lst.length - 1; i2++)
                if(value > lst[i2 + 1]) break;
        }
        // The flags are set only on a real change, so changed lists tiers gained this game and
        // dirty lists tiers gained this move.
        if(i1 != i2) {
            tiers[idx] = i2;
            changed[idx] = dirty[idx] = true;
        }
    }

    // --------------------------------------------------------------------------------
    // IOSerializable
    // --------------------------------------------------------------------------------
    public final void save(DataOutputStream os) throws IOException{
        int i;
        for(i = 0; i < colorCounts.length; i++) os.writeInt(colorCounts[i]);
        for(i = 0; i < colorSums.length; i++) os.writeInt(colorSums[i]);
        for(i = 0; i < changed.length; i++) os.writeBoolean(changed[i]);
        for(i = 0; i < dirty.length; i++) os.writeBoolean(dirty[i]);
        os.writeInt(movesPlayed);
        for(i = 0; i < tiers.length; i++) os.writeInt(tiers[i]);
        os.writeInt(bestScore);

        // The 15 zero ints keep the record size fixed. load must read the fields in exactly this
        // order.
        for(i = 0; i < 15; i++) os.writeInt(0); // reserved
    }

    public final void load(DataInputStream is) throws IOException{
        int i;
        for(i = 0; i < colorCounts.length; i++) colorCounts[i] = is.readInt();
        for(i = 0; i < colorSums.length; i++) colorSums[i] = is.readInt();
        for(i = 0; i < changed.length; i++) changed[i] = is.readBoolean();
        for(i = 0; i < dirty.length; i++) dirty[i] = is.readBoolean();
        movesPlayed = is.readInt();
        for(i = 0; i < tiers.length; i++) tiers[i] = is.readInt();
        bestScore = is.readInt();

        for(i = 0; i < 15; i++) is.readInt();
    }
}
