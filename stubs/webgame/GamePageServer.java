// Stand-in for the host that serves the web game page: a small HTTP server on this machine
// (127.0.0.1) that serves the files of a folder, by default stubs/webgame (index.html).
package webgame;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class GamePageServer {
    private final HttpServer mServer;

    /** Serves the files under root at http://127.0.0.1:port/. */
    public GamePageServer(final File root, int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        mServer.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path.endsWith("/") ? path + "index.html" : path).getCanonicalFile();
            byte[] body;
            int status = 200;
            if (file.getPath().startsWith(root.getCanonicalPath()) && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html")
                        ? "text/html; charset=utf-8" : "application/octet-stream");
            } else {
                status = 404;
                body = ("not found: " + path).getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Runs the server until the process ends: GamePageServer [port] [folder]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        File root = new File(args.length > 1 ? args[1] : "stubs/webgame");
        new GamePageServer(root, port);
        System.out.println("web game page at http://127.0.0.1:" + port + "/index.html");
    }
}
