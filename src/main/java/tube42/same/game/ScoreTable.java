/*
 * Keeps up to eight score entries sorted from highest to lowest, with empty slots at the end, and
 * remembers where the latest insert landed.
 */
package tube42.same.game;

public final class ScoreTable 
{
    private Entry[] entries;
    private int lastIndex;
    
    public ScoreTable() 
    {
        entries = new Entry[NUMBER];
        clear();
    }
    
    public final void clear()
    {
        lastIndex = -1;
        for(int i=0; i<entries.length; i++) entries[i] = null;
    }
    
    public final Entry getEntry(int i)
    {
        return (i >= 0 && i < NUMBER) ? entries[i] : null;
    }
    
    public final boolean canInsert(int score)
    {
        for(int i=0; i<entries.length; i++) {
            if(entries[i] == null) return true;
            // Ties count, since insert puts a new entry ahead of any equal score.
            if(entries[i].getScore() <= score) return true;
        }
        return false;
    }
    
    public final int insert(final Entry ee)
    {
        if(ee == null) return -1;
        final int score = ee.getScore();

        for(int i=0; i<entries.length; i++)
        {
            // For scores 90,70,50, a new 70 stops at index 1; the shift below moves the old 70 and
            // 50 down and drops whatever was in the last slot.
            if( entries[i] != null && entries[i].getScore() > score)
                continue;

            // make room for the new entry
            for(int j=entries.length-1; j>i; j--)
                entries[j] = entries[j-1];

            entries[i] = ee;
            lastIndex = i;
            return i;

        }
        
        lastIndex = -1;
        return -1;
    }
    
    public final int getLastIndex()
    {
        return lastIndex;
    }
     
    public final static int NUMBER = 8;
}
