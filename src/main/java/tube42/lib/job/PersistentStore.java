package tube42.lib.job;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * abstract class to implement reading and writing persistent data
 * subclasses implement readFields() and writeFields()
 */

public abstract class PersistentStore
{
    private String storeName;

    protected PersistentStore(String storeName) 
    {
        this.storeName = storeName;
        // dirty stays true until load() runs. load() clears it whatever the outcome.
        dirty = true;
    }

    /** load all data from the record store */
    public final void load() 
    {
        RecordStore rs = null;
        byte [] data = null;

        // open the record store and read the record
        try {
            rs = openStore();
            if(rs == null) return;
        
            // All state lives in record 1. openStore() makes sure a new store already has that
            // first record.
            data = rs.getRecord(1);        
            // The blank record from openStore() has no data, so getRecord() gives null and the
            // fields keep their defaults.
            if(data == null) return;
            
            InputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            readFields(dis);
            dis.close();
            bais.close();
        } catch (Exception e) {
            // Failures are only logged, so callers of load() cannot tell whether anything was
            // read.
            System.out.println("[RS.load] " + e);
        } finally {
            closeStore(rs);
            dirty = false;
        } 
    }

    /** put all data to record store */
    public final void save()
    {
        RecordStore rs = null;
        
        // open the record store and write the record
        try {
            rs = openStore();
            if(rs == null) return;
            
            ByteArrayOutputStream baos = new ByteArrayOutputStream();   
            DataOutputStream dos = new DataOutputStream(baos);

            writeFields(dos);
            dos.close();
            baos.close();

            // copy into record store 
            byte[] data = baos.toByteArray();        
            // Each save overwrites the whole record with the current state.
            rs.setRecord(1, data , 0, data.length);
        } catch (Exception e) {
            System.out.println("[RS.save] " + e);
        } finally {
            closeStore(rs);
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
    private boolean dirty;

    /** read the data from dis, this is called in the context of load() */
    protected abstract void readFields(DataInputStream dis);

    /** write the data to dos, this is called in the context of save() */
    protected abstract void writeFields(DataOutputStream dos);

    private RecordStore openStore() throws RecordStoreException
    {
        // true creates the store if it does not exist yet.
        RecordStore rs = RecordStore.openRecordStore(storeName, true);
    
        // if the data store is new, create a blank record 
        if(rs.getNumRecords() == 0) { 
            // Adds an empty record so that record 1 always exists for load() and save().
            rs.addRecord(null, 0, 0);
        } 
        return rs;
    } // openStore
    
    private static void closeStore(RecordStore rs)
    {
        try {
            // Every open is paired with a close, because the store stays open until each open has
            // been closed.
            if(rs != null) rs.closeRecordStore(); 
        } catch (Exception e) {
            System.out.println("[RS.load] " + e);
        }
    } // closeStore
    
    
}
