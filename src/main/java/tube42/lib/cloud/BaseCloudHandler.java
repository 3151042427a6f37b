package tube42.lib.cloud;

import tube42.lib.job.CloudJob;
import tube42.lib.util.MessageHandler;
import tube42.lib.util.MessageQueue;

/**
 * Cloud job handler, use this as a base class for handing out jobs.
 * Submitted jobs are queued on a MessageQueue and processed in handleMessage().
 * derived classes communicate with this class mostly through CloudPage
 */

public abstract class BaseCloudHandler implements MessageHandler
{
    private String baseUrl;
    private MessageQueue worker;


    /**
     * Construct ready to use CloudHandler 
     * @param baseUrl base URL of the server page used for all submitted jobs 
     */
    public BaseCloudHandler(String baseUrl) 
    {
        this.baseUrl = baseUrl;
        worker = null;
    }


    /**
     * Queues the job. It is run later by handleMessage(), which reports the result back through
     * the job.
     */
    public final void submit(CloudJob job)
    {
        // The queue is created on the first submit, so a handler that never submits never makes
        // one.
        if(worker == null)
        worker = new MessageQueue();

        // The job travels as the last argument, and handleMessage() reads it back from a2.
        worker.enqueue(this, 0, this, job);
    }


    public final void handleMessage(int what, Object a1, Object a2)
    {
        System.out.println("BaseCloudHander.post: got job " + what 
        + " " + a1 + " " + a2);

        // A message that carries no job is dropped without any report.
        if(a2 == null) {
            return;
        }
        CloudJob job = (CloudJob) a2;

        CloudPage page = new CloudPage(baseUrl);
        // connect() runs only if prepare() returned true, so a failed prepare never opens a
        // connection.
        try {
            // build url, add parameters etc

            // try to connect NOTE: this can take some time
            boolean ok = prepare(job, page) && page.connect();
            if(ok) {
                // if connected, build the result from the page
                Object res = buildResult(job, page);
                // A null result falls through to the "Unknown error" report below, so every path
                // reports the job once.
                if(res != null) {
                    job.report(true, res);
                    return;
                }
            }
        } 
        catch(Exception e) 
        {
            e.printStackTrace();
            job.report(false, e.getMessage());
            return;
        } 
        finally
        {
            // the connection and its stream are released on every path
            page.close();
        }

        // some error happened
        job.report(false, "Unknown error");
    }

    // prepares the page, return false for errors
    public abstract boolean prepare(CloudJob job, CloudPage page);

    // builds the result from incoming page, return null for errors
    public abstract Object buildResult(CloudJob job, CloudPage page);

}
