/*
 * Downloads an image over HTTP on its own thread, started by ResourceCallback.loadImageAsync, and
 * hands the result to that callback. The body is read fully into memory, the connection is closed,
 * and onImage is then called with the decoded image or with null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class HttpImageLoader implements Runnable {
    private final String url;
    private final ResourceCallback callback;

    HttpImageLoader(ResourceCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {
        int read;
        HttpConnection c = null;
        byte[] raw = null;
        DataInputStream dis = null;
        try {
            c = (HttpConnection) Connector.open(this.url);
            dis = new DataInputStream(c.openInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads 1024-byte chunks until end of stream, writing only the bytes each read
            // actually returned.
            while ((read = dis.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            raw = out.toByteArray();
        } catch (SecurityException e) {
            if (ResourceCallback.ownerOf(this.callback) != null) {
                ResourceCallback.ownerOf(this.callback).onPermissionDenied();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing failures are printed and do not stop the callback below.
            try {
                if (c != null) {
                    c.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Called even if the download failed, with null then.
            this.callback.onImage(raw == null ? null : Image.createImage(raw, 0, raw.length));
        }
    }
}
