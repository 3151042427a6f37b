package tube42.lib.util;

///////////////////////////////////////////////////////////////////
// Interfaces
///////////////////////////////////////////////////////////////////

public interface MessageHandler {
    
    /** handle the incoming messages
        @param id the incoming message
        @param data the source (can be null)
        @param tag the parameter (can be null)
    */
    public void handleMessage(int id, Object data, Object tag);
    
}
