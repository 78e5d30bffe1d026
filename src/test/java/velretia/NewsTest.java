/*
 * Tests OnlineService.getNews and openBrowser by routing HTTP through the http.proxyHost and
 * http.proxyPort system properties. A proxy port that nobody listens on yields the offline line,
 * and a local GameServer yields the lines of the news file. clearProxy removes both properties
 * after every test. The browser test runs main in a child JVM whose PATH puts first a script that
 * writes its argument to a file.
 */
package velretia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import grapple.ui.OnlineService;
import server.GameServer;

/**
 * The main menu's news come from the game's server (here its stand-in, reached through the JVM's
 * HTTP proxy setting), offline the offline line shows, and a linked line opens the platform's browser command.
 */
public class NewsTest {

    @After
    public void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @Test
    public void offlineTheNewsAreTheOfflineLine() throws IOException {
        int closedPort;
        // Binds a free loopback port and closes it at once, so connections to that proxy port are
        // refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        proxy(closedPort);
        assertEquals(Arrays.asList("Not available in offline-mode."), OnlineService.getNews());
    }

    @Test
    public void onlineTheNewsAreEveryLineTheServerSends() throws IOException {
        File news = new File("stubs/server/news.txt");
        HttpServer server = GameServer.start(0, news);
        try {
            proxy(server.getAddress().getPort());
            // Twenty calls in a row, each of which must return the full list of lines.
            for (int i = 0; i < 20; i++) {
                assertEquals(Files.readAllLines(news.toPath()), OnlineService.getNews());
            }
        } finally {
            // Stopped in finally so the port is released even when an assert fails.
            server.stop(0);
        }
    }

    /** Run in a JVM of its own: opens the link given. */
    public static void main(String[] args) {
        // args[0] is the URL passed by the browser test below.
        OnlineService.openBrowser(args[0]);
    }

    @Test
    public void aLinkedLineOpensThePlatformsBrowserCommand() throws Exception {
        File bin = Files.createTempDirectory("browser").toFile();
        // The script takes the name of the browser command, so running that command captures its
        // first argument in opened.txt.
        File browser = new File(bin, "epiphany");
        File opened = new File(bin, "opened.txt");
        Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" > " + opened + "\n").getBytes());
        assertTrue(browser.setExecutable(true));

        ProcessBuilder game = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), NewsTest.class.getName(), "http://game.example/news/1");
        // The temporary folder goes first on PATH so the script is found before any installed
        // browser.
        game.environment().put("PATH", bin + File.pathSeparator + System.getenv("PATH"));
        assertEquals(0, game.inheritIO().start().waitFor());
        // Polls up to 100 × 50 ms = 5 s, because the file can appear after the child JVM has
        // exited.
        for (int i = 0; i < 100 && opened.length() == 0; i++) Thread.sleep(50);
        List<String> lines = Files.readAllLines(opened.toPath());
        assertEquals(Arrays.asList("http://game.example/news/1"), lines);
    }
}
