/*
 * Holds one parsed row of the global score list, with the six fields in the order the server sends
 * them. ScoreHandler builds each row with the name already decoded.
 */
package tube42.same.game;

/**
 * A row of the global score list.
 */
public final class GlobalEntry {
    private int index, highlight, score, percent, challenges;
    private String name;

    public GlobalEntry(int index, int highlight, String name, int score, int percent, int challenges) {
        this.index = index;
        this.highlight = highlight;
        this.name = name;
        this.score = score;
        this.percent = percent;
        this.challenges = challenges;
    }

    public final int getIndex() { return index; }
    public final int getHighlight() { return highlight; }
    public final String getName() { return name; }
    public final int getScore() { return score; }
    public final int getPercent() { return percent; }
    public final int getChallenges() { return challenges; }
}
