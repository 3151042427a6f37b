/*
 * Holds an ordered list of games plus one selected as current, and writes them as a count followed
 * by each game's own record; load reads that same layout back in the same order.
 */
package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class GameList 
{   
    private Vector games;
    private  Game       current;
    
    public GameList()
    { 
        games   = new Vector();
        current = null;
    }
    
    public final int getCount(){ return games.size(); }
    
    public final Game getGame(int i) 
    {
        // Out-of-range indexes give null instead of throwing, so select(-1) sets the current game
        // to null.
        if(i < 0 || i >= games.size()) return null;
        return (Game) games.elementAt(i);
    }
    
    public final void select(int i) 
    {
        current = getGame(i);
    }
    
    public final Game getCurrent()
    {
        return current;
    }
    
    public final void removeGame(int i) 
    {
       games.removeElementAt(i);
    }
    
    public final void addGame(String s) 
    {
        Game g = new Game(s);
        games.addElement(g);
    }

    public final void load(DataInputStream is) throws IOException
    {
        int n = is.readInt();
        
        games.removeAllElements();
        for(int i=0; i<n; i++)
        {
            // Each game starts with an empty name, which its own load then replaces with the
            // stored one.
            addGame("");
            getGame(i).load(is);
        }
    }
    
    public final void save(DataOutputStream os) throws IOException
    {
        int n = getCount();
        os.writeInt(n);
        for(int i=0; i<n; i++)
        {
            getGame(i).save(os);
        }
        
    }
}
