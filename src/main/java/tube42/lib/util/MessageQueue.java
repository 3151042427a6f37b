/*
 * Delivers messages one at a time, in the order they were enqueued, on a thread that each queue
 * starts in its constructor. enqueue wraps each message in an ImageScaler holder and wakes that
 * thread. The listener is called outside the lock, so a handler can enqueue more messages without
 * blocking.
 */
package tube42.lib.util;

import java.util.Vector;

import tube42.lib.ui.ImageScaler;

public class MessageQueue implements Runnable {

    private Vector queue;    
    private boolean running;


    public MessageQueue() {
        queue = new Vector();
        running = false;

        Thread thread = new Thread(this);
        thread.start();
    }
    
    public void run() {

        while(true) { 
            try {
                ImageScaler event = null;
                synchronized (queue) {
                    if(queue.size() == 0) {
                        try {
                            queue.wait();                            
                        } catch (InterruptedException ex) {
                            // ignore
                        }
                    }
                    // The wait can end with the queue still empty, so the size is checked again.
                    if(queue.size() != 0) {
                        event = (ImageScaler) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                }
                
                if(event != null) {
                    final MessageHandler listener = event.getListener();
                    // Messages without a listener are dropped.
                    if(listener!=null) {
                        listener.handleMessage(
                            event.getId(), 
                            event.getData(), 
                            event.getTag());
                    }
                }
                
            } catch(Exception ex) {
                // A handler that throws is logged, and the loop goes on with the next message.
                System.out.println("[MessageQueue] " + ex);
            }
        }
    }

    public final void enqueue(final MessageHandler listener, final int id, final Object data, final Object tag) {
        final ImageScaler event = new ImageScaler(id, data, tag, listener);        
        synchronized (queue) {
            queue.addElement(event);            
            queue.notifyAll();
        }
    }
}
