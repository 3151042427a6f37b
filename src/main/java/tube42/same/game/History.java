/*
 * Collects global entries in the order they are added and records, in milliseconds since the
 * epoch, when the collection was made.
 */
package tube42.same.game;

import java.util.Vector;

public final class History 
{   
    private Vector items;
    private long createdAt;
      
    public History(int size, int index)
    { 
        items = new Vector();
        createdAt = System.currentTimeMillis();
        items.removeAllElements();
    }
        
    public final long getCreatedAt()
    {   
        return createdAt;
    }
    
    public final int getCount(){ return items.size(); }
    
    public final GlobalEntry getItem(int i) 
    {
        // Indexes outside 0..count-1 return null instead of throwing.
        if(i < 0 || i >= items.size()) return null;
        return (GlobalEntry) items.elementAt(i);
    } 
    
    public final void addItem(GlobalEntry l) 
    { 
        items.addElement(l);
    } 
}
