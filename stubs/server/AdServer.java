/*
 * Stand-in for the game's ad and text servers, which cannot be had here: a small HTTP server on
 * localhost (the JDK's own HttpServer) serving the files of a folder by name, e.g. /ads.xml.
 * Start: java -cp target/classes server.AdServer 8765 stubs/server
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class AdServer implements HttpHandler {
    private final File folder;

    private AdServer(File folder) {
        this.folder = folder;
    }

    /**
     * Arguments: port, folder (default stubs/server).
     */
    public static HttpServer start(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", new AdServer(new File(args.length > 1 ? args[1] : "stubs/server")));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        InputStream in = new FileInputStream(file);
        OutputStream out = exchange.getResponseBody();
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }
}
