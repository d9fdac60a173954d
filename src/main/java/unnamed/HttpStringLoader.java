/*
 * Fetches a URL over HTTP on its own thread, started by ResourceCallback.loadStringAsync, and
 * passes the body to the callback's onResponse as text. The callback runs in every case, after the
 * stream and connection are closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpStringLoader implements Runnable {
    private final String url;
    private final ResourceCallback callback;

    HttpStringLoader(ResourceCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {
        HttpConnection conn = null;
        InputStream is = null;
        StringBuffer sb = new StringBuffer();
        int read;
        try {
            conn = (HttpConnection) Connector.open(this.url);
            is = conn.openInputStream();
            // Reads one byte at a time and appends each as one char, so a multi-byte UTF-8
            // character arrives as several chars.
            while (true) {
                read = is.read();
                if (read == -1) {
                    break;
                }
                sb.append((char) read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            if (ResourceCallback.ownerOf(this.callback) != null) {
                ResourceCallback.ownerOf(this.callback).onPermissionDenied();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
            }
            // The argument is never null; a failed request delivers what was read before the
            // failure, often an empty string.
            this.callback.onResponse(sb.toString());
        }
    }
}
