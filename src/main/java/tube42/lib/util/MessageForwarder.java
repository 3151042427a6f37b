/*
 * Hands each message to its target through MessageHub, so the target runs it later on the queue
 * thread.
 */
package tube42.lib.util;

public class MessageForwarder implements MessageHandler {

    private MessageHandler target;

    public MessageForwarder(MessageHandler target) {
        this.target = target;
    }

    public final void handleMessage(int id, Object data, Object tag) {
        MessageHub.post(target, id, data, tag);
    }

    public MessageForwarder() { }
}
