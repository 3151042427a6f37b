package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Game 
{
    private Level               level;
    private AchievementList     stats;
    private ChallengeStats      challengeStats;
    private String              name;
    
    
    public Game(String name)
    {
        this.level = new Level(this);
        this.stats = new AchievementList(this);
        this.challengeStats = new ChallengeStats(this);
        this.name  = name;
    }
    
    public final String getName()
    {
        return name;
    }
    
    public final Level getLevel()
    {
        return level;
    }
    
    public final AchievementList getStats()
    {
        return stats;
    }

    
    public final ChallengeStats getChallengeStats()
    {
        return challengeStats;
    }
    
    final void refreshStats()
    {
        stats.restart();
    }
    
    /**
     * Counts the finish, then updates the challenge stats and the achievements.
     */
    final void onLevelFinished()
    {
        AppInfo.levelsFinished++;
        int mode = level.getMode();
        if(mode == Level.TYPE_PRACTICE) {
            challengeStats.updateBest();
        }
        stats.onGameOver();
    }
    
    // called after the bonus of a group has been added to the score
    final void onMove()
    {
        stats.onMove();
    }
    
    public final void save(DataOutputStream os) throws IOException
    {
        os.writeUTF(name);
        // Format version 1; load() hands it to the challenge stats so they can read older layouts.
        os.writeInt(1);
        // Fifteen zero ints keep room in the format; load() skips the same fifteen.
        for(int i=0; i<15; i++) os.writeInt(0);
        level.save(os);
        stats.save(os);
        challengeStats.save(os);
    }
    
    
    public final void load(DataInputStream is) throws IOException
    {
        name         = is.readUTF();
        
        int version = is.readInt();
        
        for(int i=0; i<15; i++) is.readInt();

        level.load(is);
        stats.load(is);
        challengeStats.load(is, version);
    }
 
}
