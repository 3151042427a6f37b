/*
 * Holds one high-score row as a name, a time and a score, which nothing changes after
 * construction.
 */
package tube42.same.game;

/**
 * A row of the high-score table.
 */
public final class Entry {
    private String name;
    private long time;
    private int score;

    public Entry(String name, long time, int score) {
        this.name = name;
        this.time = time;
        this.score = score;
    }

    public final String getName() { return name; }
    public final long getTime() { return time; }
    public final int getScore() { return score; }
}
