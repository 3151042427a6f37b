package tube42.same.game;

/**
 * A group of challenges: the boards firstIndex .. firstIndex+count-1. It opens when `required`
 * other groups are three quarters solved, and only if proUnlocked.
 */
public final class LevelGroup {
    private String title, description;
    private int firstIndex, count, required, frame;

    public boolean unlocked;
    public boolean proUnlocked;

    /**
     * The arguments follow the column order of the table in GameController.
     */
    public LevelGroup(String title, String description, int firstIndex, int count,
                      int required, int frame, boolean proUnlocked) {
        this.title = title;
        this.description = description;
        this.firstIndex = firstIndex;
        this.count = count;
        this.required = required;
        this.frame = frame;
        this.proUnlocked = proUnlocked;
        // Every group starts locked, whatever its data; unlocked is set from outside once the
        // required groups are solved.
        this.unlocked = false;
    }

    public final String getTitle() { return title; }
    public final String getDescription() { return description; }
    public final int getFirstIndex() { return firstIndex; }
    public final int getCount() { return count; }
    public final int getRequired() { return required; }
    public final int getFrame() { return frame; }
}
