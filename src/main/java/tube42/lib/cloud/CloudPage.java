package tube42.lib.cloud;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import tube42.lib.util.ByteBuilder;
import tube42.lib.util.Tokenizer;

/**
 * Connect to some server page and interpret the result.
 */

public final class CloudPage
{
    private String url;
    private boolean hasQuery;
    private HttpConnection connection;
    private InputStream stream;
    private ByteBuilder lineBuffer;
    private Tokenizer lineSplitter;

    static {
        // Builds one UrlEncoder when the class loads. The instance is not kept.
        new UrlEncoder();
    }


    public CloudPage(String url) 
    {
        this.url = url;
        hasQuery = (url.indexOf('?') != -1);
        connection = null;
        stream = null;
        lineBuffer = new ByteBuilder();
        lineSplitter = new Tokenizer(lineBuffer, "\n");
    }

    /**
     * add param to this page, key and value are appended as given (not encoded)
     */
    public final void addParam(String key, String value)
    {
        // Callers must encode key and value first. Parameters added after connect() are not sent.
        if(hasQuery) {
            url += "&";
        } else {
            url += "?";
            hasQuery = true;
        }
        url += key + "=" + value;
    }

    /**
     * close the streams/connection to the server
     */
    public final void close()
    {
        // Fields are nulled after closing, so calling close() twice does nothing more and
        // connect() can be used again.
        try {
            if(stream != null)
            stream.close();
            stream = null;

            if(connection != null)
            connection.close();
            connection = null;
        } 
        catch(Exception e) 
        {
            // whatever
        }
    }


    /**
     * connect to the server using the URL previously established.
     *
     * @return true on success, false otherwise.
     */
    public final boolean connect()
    {
        System.out.println("CloudPage.connect: URL = " + url);
        // A second connect() is refused while a connection is held, so call close() first.
        if(connection != null) 
        return false;

        try {
            connection = (HttpConnection) Connector.open(url);

            // Getting the response code will open the connection,
            // send the request, and read the HTTP response headers.
            // The headers are stored until requested.
            int status = connection.getResponseCode();
            System.out.println("CloudPage.connect: CODE = " + status);

            if (status == HttpConnection.HTTP_OK) {
                stream = connection.openDataInputStream();
            } else {
                // The connection stays open and set here, so the caller must still call close().
                // The handler does this in its finally block.
                return false;
            }
        } catch(Exception e) {
            e.printStackTrace();
            close();
            return false;
        }
        return true;
    }

    /*
     * @param lb line buffer, will be cleared upon enter
     * @return true on success (something was read), otherwise false (error, end of file, ...) 
     * npte: lineBuffer will be empty in case end-of-line was immediate
     */
    private boolean readLine(ByteBuilder lb)
    {
        // actual reading of singel line
        lb.reset();
        try {

            while(true)
            {
                // Bytes are taken one at a time and stored raw, with no character decoding.
                int b = stream.read();

                // End of stream counts as a line end, so a last line without a newline is still
                // returned. At end of stream with nothing read, the buffer is empty.
                if(b == -1) return true;
                // Carriage returns are dropped, so CRLF and LF end lines alike.
                if(b == '\r') continue;
                if(b == '\n') return true;

                lb.append((byte)b);
            }

        } catch(Exception e) {
            // Also covers reading before a successful connect(), when stream is null.
            return false;
        }
    }

    /**
     * split the current line read from the server
     * @return a vector containing the tokens (or line as whole) or null if end-of-file
     */
    public final Vector splitResponse(String delimiters)
    {
        if( ! readLine(lineBuffer)) return null;
        // An empty line is taken as end of data, so reading stops at the first blank line even if
        // more lines follow.
        if(lineBuffer.isEmpty()) return null;

        // The tokenizer is reused, and each call may pass different delimiters.
        lineSplitter.reset(lineBuffer, delimiters);
        Vector v = new Vector();
        while(lineSplitter.next()) { v.addElement(lineSplitter.currentToken()); }
        return v;        
    }

}
