package tube42.same.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import tube42.same.core.GameController;

// represents a game
public final class Level 
{       
    private Game             game;
    private Board            board, startBoard;
    private TileList         pieces;
    private boolean          marked[];
    private int              groupColor;
    private int              cursorX, cursorY;    
    private int              state, stateTime, elapsed, score, mode, levelIndex, 
                             groupSize, removedColor, lastElapsed, bonus, moves, 
                             pattern;

    
    /**
     * Board is 10 x 12 tiles, so the flat index of (x, y) is x + y*10, 0..119; pieces and marked
     * are sized to hold every tile.
     */
    Level(Game game)
    {
        this.game   = game;
        
        // the board is 10 x 12 tiles, color 4 marks an empty spot
        state       = STATE_FINISHED;
        board       = new Board(10, 12);
        startBoard  = new Board(10, 12);
        pieces      = new TileList(120);
        marked      = new boolean[120];
    }
    
    /**
     * Field order here must match load() exactly; the 10 and 12 written first let load() reject a
     * save made for another board size.
     */
    public final void save(DataOutputStream os) throws IOException
    {
        /// board width
        os.writeInt(10);
        /// board height
        os.writeInt(12);
       
        os.writeInt(cursorX);
        os.writeInt(cursorY);
        os.writeInt(state);
        os.writeInt(score);
        os.writeInt(mode);
        os.writeInt(levelIndex);
        os.writeInt(stateTime);
        os.writeInt(elapsed);
        os.writeInt(groupSize);
        os.writeInt(removedColor);
        os.writeInt(lastElapsed);
        os.writeInt(bonus);
        os.writeInt(moves);
        os.writeInt(groupColor);
        
        // Writes all 120 marks, one per tile, so a save taken mid-animation keeps the group and
        // drop marks.
        for(int i=0; i<marked.length;i++) os.writeBoolean(marked[i]);
        
        // pieces array
        int n = pieces.size(); 
        os.writeInt(n);
        for(int i=0; i<n; i++) 
        {
            final Cell c= pieces.get(i);
            // A null piece is stored as -1 so the count still matches on load; each id is
            // resolved back to a cell of the loaded board.
            os.writeInt((c == null) ? -1 : c.getId());
        }
        
        // reserved
        for(int i=0; i<16;i++) os.writeInt(0);
        
        // board
        board.save(os);
        startBoard.save(os);
    }
    
    /**
     * Reads back in the order save() wrote; a width other than 10 or a height other than 12 fails
     * with IOException before any field is changed.
     */
    public final void load(DataInputStream is) throws IOException
    {
        /// board width
        if(is.readInt() != 10) throw new IOException("bad board width");

        /// board height
        if(is.readInt() != 12) throw new IOException("bad board height");
        
        cursorX       = is.readInt();
        cursorY       = is.readInt();
        state         = is.readInt();
        score         = is.readInt();
        mode          = is.readInt();
        levelIndex    = is.readInt();
        stateTime     = is.readInt();
        elapsed       = is.readInt();
        groupSize     = is.readInt();
        removedColor  = is.readInt();
        lastElapsed   = is.readInt();
        bonus         = is.readInt();
        moves         = is.readInt();
        groupColor    = is.readInt();
        
        for(int i=0; i<marked.length;i++) marked[i] = is.readBoolean();
        
        // pieces array
        int n = is.readInt();
        
        // clear existing array and load new one
        pieces.clear();
        // Ids are looked up on the board that is still in memory, since board.load() runs only
        // after this loop.
        for(int i=0; i<n; i++) pieces.add( board.getCell( is.readInt() ));
        
        // reserved
        for(int i=0; i<16;i++) is.readInt();
        
        // board
        board.load(is);
        startBoard.load(is);
    }
    
/// FUNCTIONS FOR BOARD
    
    public final int  colorAt(final int x, final int y)
    {
        return board.colorAt(x,y);
    }   
    
    public final int getCursorX(){  return cursorX;   }
    
    public final int getCursorY(){  return cursorY;   }
    
    public final boolean setCursor(int x, int y)
    {
        if(cursorX == x && cursorY == y) return false; // no change
        cursorX = x;
        cursorY = y;
        return true;
    }
    
    public final void moveCursor(int dx, int dy)
    {
        cursorX += dx;
        cursorY += dy;    
        
        // Cursor wraps around: stepping left of column 0 lands on column 9, below row 11 back to
        // row 0, and so on.
        if(cursorX < 0) cursorX = 9; 
        else if(cursorX >= 10) cursorX =  0;
        
        if(cursorY < 0) cursorY = 11;
        else if(cursorY >= 12) cursorY =  0;
    }
    
/// FUNCTIONS FOR CONTROLLING THE GAME
    
    // check  if the state has expired
    private boolean isTimeExpired()
    {
        // Compares the time spent in the current state with the animation length.
        if(stateTime > AppInfo.SPEED_DELAYS[AppInfo.selectedSpeed]) return true;
        return false;

    }
    
    /**
     * Resets all counters, then shows mode 0 and index -1 while refreshStats() runs, before the
     * real mode and index are set.
     */
    public final void start(Board b, int mode, int levelIndex)
    {
        pieces.clear();
        setCursor(5,6);
        state       = STATE_NORMAL;
        stateTime   = 0;
        elapsed     = 0;
        score       = 0;
        bonus       = 0;
        groupSize   = 0;
        removedColor = 0;
        lastElapsed = 0;
        moves       = 0;
        this.mode   = 0;
        this.levelIndex = -1;
               
        GameController.getCurrentGame().refreshStats();

        this.mode   = mode;
        this.levelIndex = levelIndex;

        // copy background ref and temp clone into main board
        startBoard = b;
        board.copyFrom(startBoard);
            
        // move the cursor down past empty spots
        while(board.colorAt(cursorX, cursorY) == 4 && cursorY < 11) 
                cursorY++;
        
        // in practice mode, begin with the level start state
        if(mode == TYPE_PRACTICE)  setState(STATE_LEVEL_START);
    }
    
    // restart the current level
    public final void restart()
    {
        start(startBoard, mode, levelIndex);
    }
    
    public final void finish()
    {
        setState(STATE_FINISHED);
    }

    
/// GETTERS
    
    public final int getMode(){ return mode; }
    public final int getLevelIndex(){ return levelIndex; }
    public final int getScore() { return score; }
    public final int getState() { return state; }
    public final int getStateTime(){ return stateTime; }
    public final int getElapsed(){ return elapsed; }
    public final int getBonus(){ return bonus; }        
    public final int getRemovedColor() { return removedColor; }
    public final TileList getPieces() { return pieces; }
    public final int getRemaining(){ return board.countTiles(); }
     
    
    
/// STATE CONTROL
    
    // set the current state
    private void setState(final int s)
    {
        // stateTime resets only on a real change, so setting the current state again keeps its
        // timer.
        if(state != s) {
            state = s;
            stateTime = 0;
        }           
    }
    
    // update the game state and return if state changed
    public final boolean update(final int dt)
    {
        boolean result = true;
        
        elapsed += dt;
        stateTime += dt;

        switch(state)
        {
        case STATE_NORMAL_ANIM:
            if(isTimeExpired())  
            {
                // Group animation done: the flying pieces are released, as dropTiles already took
                // them off the board.
                pieces.clear();
                setState(STATE_GROUP_REMOVED);
            }
            break;

        case STATE_GROUP_REMOVED:
            setState(STATE_DROP_START);                
            break;

        case STATE_DROP_START:
            {
                boolean dropping = false; // any dropping?
                
                // clear all the marks
                for(int i=0; i<marked.length; i++) marked[i] = false;

                for(int x = 0; x<10; x++ )
                {
                    // move current pos down to lowest open spot
                    for(int y = 11, cy=11; y>=0; y--)
                    {
                        if(y != cy)
                        {
                            final Cell c = board.getViewCellAt(x,y);
                            board.clearCellAt(x,y);
                            board.setCell(x,cy,c);
                            if(c != null) {
                                pieces.add(c);
                                c.moveTo(x,y,x,cy);
                                // Marks the target tile so the loop below can store its new index
                                // and take it off the board until the animation ends.
                                marked[x + cy*10] = true; 
                            }
                            if(c != null && c.getColor() != 4) dropping = true;
                        }
                        
                        // remember to move cy up if we clear a spot
                        if( colorAt(x,cy) != 4 ) cy--;

                    }
                }            
                 
                // update the marked tiles in this - or else will be drawn at old place
                for(int i=0; i<marked.length; i++) 
                {
                    if(marked[i]) {
                        board.getViewCell(i).setIndex(i);
                        board.setViewCell(i, null);
                    }
                }
                
                // Columns shift left only when no tile fell in this pass; a column counts as
                // filled if its bottom row 11 is not empty.
                if(!dropping)  // if nothing dropped, try moving the columns left
                {
                    for(int i=0; i<marked.length; i++) marked[i] = false;
                    for(int x=0, cx=0; x<10; x++ )
                    {
                        if(x != cx)
                        {
                            for(int y = 0; y<12; y++)
                            {
                                final Cell c = board.getViewCellAt(x,y);
                                board.clearCellAt(x,y);
                                board.setCell(cx,y,c);
                                if(c != null) {
                                    pieces.add(c);
                                    c.moveTo(x,y,cx,y);
                                    marked[cx + y*10] = true; 
                                }
                                if(c != null && c.getColor() != 4) dropping = true;
                            }
                        }
                            
                        // inc cx if we have something
                        if( colorAt(cx,11)!= 4 )
                                cx++;
                    }
                    
                    // update the marked tiles in this - or else will be drawn at old place
                    for(int i=0; i<marked.length; i++) 
                    {
                        if(marked[i]) {
                            board.getViewCell(i).setIndex(i);
                            board.setViewCell(i, null);
                        }
                    }
                }
                     
                // Goes back to drop animation, then DROP_START again, until one pass moves nothing
                // but empty tiles.
                if(dropping) setState(STATE_DROP_ANIM);
                else setState(STATE_LEVEL_END_START);

            }
            break;
            
        case STATE_DROP_ANIM:
            if(isTimeExpired()) 
            {    
                final int n = pieces.size();
                for(int i=0; i<n; i++) {
                    final Cell c = pieces.get(i);
                    board.setViewCell( c.getIndex(), c);
                }
                pieces.clear();
                
                // re-try the drop 
                setState(STATE_DROP_START);
            }
            break;
            
        case STATE_LEVEL_END_START:
            
            // update score
            score += bonus;
            
            GameController.getCurrentGame().onMove();
                        
            // any more colors left?
            if(!board.hasMatch()) 
            {
                if(mode == TYPE_PRACTICE) 
                {
                    // Cleared means no tiles remain on the board; in practice mode this gives
                    // STATE_CLEARED instead of STATE_LEVEL_END.
                    final boolean cleared = (mode==TYPE_PRACTICE && 
                                             board.countTiles()==0);
                    if(cleared) setState(STATE_CLEARED); 
                    else setState(STATE_LEVEL_END);
                }
                else setState(STATE_ZERO_BONUS); 
                
                GameController.getCurrentGame().onLevelFinished();

            } else {
                setState(STATE_NORMAL);
            }
            break;

        case STATE_LEVEL_START:
            break;    
            
        default:
            result = false;
            break;
        }
        
        return result;
    }
  
    /**
     * True for the start and end screens, which stay until advance() is called.
     */
    public final boolean isAnimating()
    {
        if(state == STATE_LEVEL_START) return true;
        if(state == STATE_CLEARED) return true;
        if(state == STATE_LEVEL_END) return true;
        if(state == STATE_ZERO_BONUS) return true;
        return false;
    }
    
    public final boolean advance()
    {
        switch(state)
        {
        case STATE_LEVEL_START:
            setState(STATE_NORMAL);    
            break;
            
        case STATE_CLEARED:
        case STATE_LEVEL_END:
        case STATE_ZERO_BONUS:    
            setState(STATE_FINISHED);
            break;
            
        default:
            return false;
        }
       
        return true;
    }
    
    public final boolean isFinished()
    {
        return (state == STATE_FINISHED);
    }
    
    /**
     * Removes the group of same-colored tiles touching (ex, ey); only in STATE_NORMAL, never on an
     * empty tile, and only for groups of 2 or more.
     */
    public final boolean selectTile(final int ex, final int ey)
    {
        // first we count group size in marked[] 
        if(state != STATE_NORMAL) return false;
        
        // checking color
        groupColor = colorAt(ex,ey);
        if(groupColor == 4) return false;
        
        // count the area - set in the marked[] array
        for(int i=0; i<marked.length; i++) marked[i] = false;
        final int count = countGroup(ex,ey);
          
        // checking minimum size         
        if(count < 2) return false;
        
        // game is on, lets fly some pieces..
        groupSize  = count;
        // the removed group's color, which the achievements read
        removedColor = colorAt(ex, ey);
        lastElapsed= elapsed;
        
        moves++;
        // Bonus is (size-1)^2, so a group of 5 tiles gives 16.
        bonus = (groupSize-1) * (groupSize-1);
         
        // where to drop peices
        int sx = (3*cursorX+5 )/10;
        int sy = (3*cursorY+6 )/12;
        
        if(sx == 0) pattern = 4; 
        else if(sx >= 2) pattern = 5;
        else if(sy == 0) pattern = 2;
        else if(sy >= 2) pattern = 3;
        else if( GameController.randomInt(5)==0 ) pattern = 0;
        else pattern = 1;
        
        // drop the blocks        
        groupColor = colorAt(ex,ey);
        if(groupColor != 4)
        {
            // marked is cleared again because countGroup left it full of visited tiles.
            for(int i=0; i<marked.length; i++) marked[i] = false;
            dropTiles( ex, ey );          
        }

        setState(STATE_NORMAL_ANIM);
        
        return true;
    }
    
    // recursive function to mark all groups
    private final int countGroup(int x, int y)
    {
        if(x < 0 || x >= 10 ) return 0;
        if(y < 0 || y >= 12) return 0;
        
        if(marked[x + y*10]) return 0;
        marked[x + y*10] = true;
        
        // Other colors are marked too, so a tile is never checked twice in one fill.
        if( colorAt(x,y) != groupColor ) return 0;
        
        return(
            1 + 
            countGroup( x-1, y) +
            countGroup( x+1, y) +
            countGroup( x, y-1) +
            countGroup( x, y+1) 
        );
    }
   
    // recursive function to get all pieces
    private final void dropTiles(int x, int y)
    {
        if(x < 0 || x >= 10 ) return;
        if(y < 0 || y >= 12) return;

        if(marked[x + y*10]) return;
        marked[x + y*10] = true;
        
        // get the piece, it must have the group color
        Cell  c=null;
        if( ((c = board.getViewCellAt(x,y)) == null)
           || (c.getColor() != groupColor )) return; 

        {
            pieces.add(c);

            int dx = cursorX; // defaulting to cursor
            int dy = cursorY;

            // where to drop peices
            switch(pattern)
            {
            case 0: // center 
                dx = cursorX;
                dy = cursorY;
                break; 

            case 1: // diagonally away from center
                // Targets are just off the board (-1, 10 or 12), on the side away from the cursor.
                dx = (x < cursorX) ? -1 : 10;

                dy = (y < cursorY) ? -1 : 12;
                break;

            case 2: // up
                dx = x;
                // Random height of 1 to 6 rows above the board, so pieces do not land as one.
                dy = -GameController.randomInt(6)-1;
                break;

            case 3: // down
                dx = x;
                dy = 12+GameController.randomInt(6);
                break;

            case 4: // left
                dx = -GameController.randomInt(5)-1;
                dy = y;
                break;

            case 5: // right
                dx = 10+GameController.randomInt(5);
                dy = y;
                break;
            }
            
            c.moveTo(x, y, dx, dy);            
        }
        
        // remove from board
        board.clearCellAt(x,y);

        // continue with the neighbours
        dropTiles(x-1,y);
        dropTiles(x+1,y);
        dropTiles(x,y-1);
        dropTiles(x,y+1);
    
    }
    
    /* STATES */
        
    // level starting- changes to STATE_NORMAL when advanced
    public final static int STATE_LEVEL_START           =  7;

    // normal state: user can select blocks
    public final static int STATE_NORMAL                  =  0;
 
    // animate group to be removed
    public final static int STATE_NORMAL_ANIM             =  1;
    
    // group removed, dropping starts on next update
    public final static int STATE_GROUP_REMOVED           =  2;
    
    // scan excess colors
    public final static int STATE_DROP_START              =  3;
    
    // animate scanning of excess colors
    public final static int STATE_DROP_ANIM               =  4;
    
    // check if the level has ended
    public final static int STATE_LEVEL_END_START         =  5;
    
    // level ended outside practice mode
    public final static int STATE_ZERO_BONUS              =  6;
    
    // level ended in practice mode, board not cleared
    public final static int STATE_LEVEL_END               =  8;
    
    // all gone in Practice mode!
    public final static int STATE_CLEARED                 =  9;
    
    // level done
    public final static int STATE_FINISHED                = 10;
    
    public static final int TYPE_PRACTICE = 1;
    
}
