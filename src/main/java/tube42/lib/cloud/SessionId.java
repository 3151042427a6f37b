/*
 * Holds a session id, created as 32 random uppercase hex characters, that can be written to or
 * read back from a data stream as a UTF string. readId() keeps the current id unless the stored
 * string has exactly 32 characters.
 */
package tube42.lib.cloud;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

/** Session Id class to identify a session */

public final class SessionId
{
    private String id;
    
    public SessionId()
    {
        generateId();
    }
    
    public final String getId()
    {
        return id;
    }
    
    // genereates a 32 character id
    private void generateId()
    {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 32; i++) { 
            // The mask keeps the low four bits, giving 0..15; for example, 11 becomes 'A' + 1 =
            // 'B'.
            int n = random.nextInt() & 0x0000000F;
            sb.append((char)(n < 10 ? ('0' + n) : ('A' + n - 10)));
        }
        id = sb.toString();
    }


    public final void readId(DataInputStream dis)
    throws IOException
    {
        String temp = dis.readUTF();
        if( temp.length() == 32)
        id = temp;
    }
    
    public final void writeId(DataOutputStream dos)
    throws IOException
    {
        dos.writeUTF(id);
    }
    
};
