package tube42.lib.job;

import java.io.InputStream;

import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageHub;

/**
 * Generic message sent to remote handling systems.
 * This class is used to implement a very simple server communication.
 *
 * You send one or more Messages to a remote handler. 
 * This handler (or mechanism) is responsible to calling one of the report() 
 * functions (to post a message to the given handler)
 */
public class CloudJob
{

    /**
     * the owner will be notified with a push message 
     * when this message is processed 
     */
    private MessageHandler owner; 


    /**
     * current job status
     * 0 - ready, but not yet enqueued
     */
    private int status;

    /** the success message code */
    private int successCode;

    /** the failure message code (e.g. network error */
    private int failCode;

    /** 
     * data to be transmited with this job
     * this is specific to the system receiving the job 
     */
    public Object payload;


    /*
     * create valid, but empty job
     */
    public CloudJob() {
    }

    /* 
     * read resource file to String
     */
    public static String readResource( String resourceURI)
    {
        // A missing resource leaves is null. The exception from read() is caught and null is
        // returned.
        InputStream is = null;

        try {
            is = CloudJob.class.getResourceAsStream(resourceURI);

            StringBuffer sb = new StringBuffer(); 
            int ch;

            // Each byte becomes one char, so only single-byte text comes back unchanged.
            while ((ch = is.read()) != -1) 
            sb.append((char)ch);

            return sb.toString();
        } catch(Exception e) { 
            return null;
        } finally {
            // The stream is closed on every path, and a failing close is ignored.
            try { if(is != null) is.close(); } catch(Exception e) {} 
        }
    }

    /**
     * Main constructor, creating a system job with success and failure codes
     */ 
    public CloudJob( MessageHandler owner, int kind, int successCode,int failCode) 
    {
        // kind is not stored anywhere in this class.
        payload = null;
        this.owner = owner;
        status = 0;
        this.successCode = successCode;
        this.failCode = failCode;
    }

    /**
     * get the current status of the job
     * @return status
     */
    
    public int getStatus()
    {
        return status;
    }

    /*
     * call when done --->send appropriated message to owner
     * @param ok true if the success code is to be posted
     * @param data some object to pass to the caller
     */
    public void report( boolean ok, Object data)
    {
        System.out.println("CloudJon.report: owner = " + owner 
        + ", success = " + ok 
        + ", data = " + data);
        // The job itself is passed as the first argument, so an owner with several jobs can tell
        // which one finished.
        MessageHub.post(owner, (ok ? successCode : failCode), this, data);
    }

}
