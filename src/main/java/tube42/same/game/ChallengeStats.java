package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Internal engine class that stores the best known challenge score per level.
 */
public final class ChallengeStats {
    /** Per-challenge best scores indexed by level number. */
    private int bestScores[];
    /** Parent game owning the current level state. */
    private Game game;

    /**
     * Creates a new challenge stats container.
     */
    public ChallengeStats(Game _game){
        this.game = _game;
        this.bestScores = new int[512];
        clearCounts();
    }

    private void clearCounts(){
        for(int i = 0; i < this.bestScores.length; i++) {
            this.bestScores[i] = 0;
        }
    }

    //--------------------------------------------------------------------------------
    // ---- illegal magic beyond this point ----
    //--------------------------------------------------------------------------------
    /** Updates the best score for the current challenge after a successful clear. */
    final void updateBest(){
        final Level lv = game.getLevel();
        if(lv.getRemaining() == 0) {
            // cleared
            // the score depends on the time taken, but is at least 1
            final int t = lv.getElapsed();
            // The score drops one point per 3 seconds. A clear in 30 s scores 40 - 10 = 30, and
            // from 117 s on it stays at 1.
            final int score = Math.max(1, 40 - t / 3000);

            // update the maximum score
            final int idx = lv.getLevelIndex();
            if(idx >= 0 && idx < this.bestScores.length) {
                // Keeps the best score. Because every clear scores at least 1, a nonzero entry
                // means the level is solved.
                this.bestScores[idx] = Math.max(this.bestScores[idx], score);
            }
        }
    }

    /** Returns the stored best score for a given challenge level index. */
    public final int getBestScore(int idx){
        if(idx < 0 || idx >= this.bestScores.length) return 0;
        else return bestScores[idx];
    }

    /** Counts how many levels in the entire set have been solved. */
    public final int countFilled(){
        int count = 0;
        for(int i = 0; i < bestScores.length; i++)
        if(getBestScore(i) != 0) count++;
        return count;
    }

    /** Counts how many levels in a given group have been solved. */
    public final int countFilledIn(LevelGroup group){
        int count = 0;
        final int start = group.getFirstIndex();
        final int len = group.getCount();
        for(int i = 0; i < len; i++) {
            if(getBestScore(start + i) != 0) ++count;
        }
        return count;
    }

    /** Returns the first unsolved level index within a given group, or -1 if fully complete.
     *
     * @return Group-relative index of the first unsolved level.
     */
    public final int firstEmptyIn(LevelGroup group){
        final int start = group.getFirstIndex();
        final int len = group.getCount();
        for(int i = 0; i < len; i++) {
            // The result is relative to group start, not an absolute level index.
            if(getBestScore(start + i) == 0) return i;
        }
        return -1;
    }

    // --------------------------------------------------------------------------------
    // IOSerializable impl
    // --------------------------------------------------------------------------------
    public final void save(DataOutputStream os) throws IOException{
        // The write order matches the version 1 branch of load.
        for(int i = 0; i < bestScores.length; i++) os.writeInt(bestScores[i]);
    }

    public final void load(DataInputStream is, int version) throws IOException{
        clearCounts();
        // Version 0 holds 64 scores followed by 128 ints that are skipped. Version 1 holds all
        // 512. Any other version reads nothing and leaves every score at 0.
        if(version == 0) {
            for(int i = 0; i < 64; i++) bestScores[i] = is.readInt();
            for(int i = 0; i < 128; i++) is.readInt(); // 128 extra fields
        }else if(version == 1) {
            for(int i = 0; i < bestScores.length; i++) bestScores[i] = is.readInt();
        }
    }
}
