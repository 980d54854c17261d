// Stand-in for the launcher's update server and download server, for trying the launcher on this machine.
// Run as: java stubs/UpdateServer.java FOLDER PORT
//   GET /scripts/updates.php?p=...  answers "<SHA-1 of FOLDER/main.jar>|||http://localhost:PORT/downloads/main.jar"
//   GET /downloads/NAME             sends FOLDER/NAME, or 404
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

public class UpdateServer {

    public static void main(String[] args) throws Exception {
        final File folder = new File(args[0]);
        final int port = Integer.parseInt(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scripts/updates.php", exchange -> {
            StringBuilder sha1 = new StringBuilder();
            try {
                for (byte b : MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(new File(folder, "main.jar").toPath())))
                    sha1.append(String.format("%02x", b));
            } catch (Exception ex) {
                send(exchange, 500, ex.toString().getBytes());
                return;
            }
            send(exchange, 200, (sha1 + "|||http://localhost:" + port + "/downloads/main.jar").getBytes());
        });
        server.createContext("/downloads/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile())
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            else
                send(exchange, 404, "Not found".getBytes());
        });
        server.start();
        System.out.println("Serving " + folder + " on http://localhost:" + port);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
