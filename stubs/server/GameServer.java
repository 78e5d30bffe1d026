// Stands in for the game's online server, which can't be had: a plain local HTTP server, not the real thing.
//
// The game asks http://game.example/online/... and its Twitter post goes to https://twitter.com. Start this server and
// start the game with the JVM's standard HTTP proxy setting pointing at it, so that no address in the code changes:
//
//     java -cp target/classes server.GameServer [port, default 8642] [news file, default stubs/server/news.txt]
//     java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8642 ... velretia.VelreTiaGame
//
// news.php serves the news file's lines (text and link in turns), new_demo_user.php accepts the demo-user report, and
// check.php always refuses the registration (answer 0: key invalid). Anything else is answered 404; a tunnel asked
// for through https.proxyHost (the Twitter post) is closed.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class GameServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        File news = new File(args.length > 1 ? args[1] : "stubs/server/news.txt");
        start(port, news);
        System.out.println("Game server stand-in on 127.0.0.1:" + port + ", news from " + news);
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns it. */
    public static HttpServer start(int port, File news) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println("Game server stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if ("/online/news.php".equals(path)) {
                answer(exchange, 200, Files.readAllBytes(news.toPath()));
            } else if ("/online/new_demo_user.php".equals(path)) {
                answer(exchange, 200, new byte[0]);
            } else if ("/online/check.php".equals(path)) {
                answer(exchange, 200, "0\n".getBytes());
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
