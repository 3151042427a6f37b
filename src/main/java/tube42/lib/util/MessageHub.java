/*
 * Creates one shared queue on the first post and adds each message to its end.
 */
package tube42.lib.util;

public final class MessageHub extends MessageQueue {
    private static MessageHub instance = null;

    public static void post(MessageHandler listener, int id, Object data, Object tag) {
        if(instance == null)
            instance = new MessageHub();

        instance.enqueue(listener, id, data, tag);
    }    
}
