/*
 * Starts an HTTP server on a free loopback port and points AppConfig.apiUrl at it, so
 * GroupRequests calls made after construction reach it. Each request is recorded as its URI plus
 * its Cookie header. The answer is looked up by path without the leading slash, e.g.
 * "/get_fans_status?qid=7" uses key get_fans_status; unknown markers get 200 with {}.
 */
package com.qihoo.lightqhsociaty;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.lightqhsociaty.util.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The tests' group server: a marker gets its answer, "status body"; requests are kept. */
public class TestServer {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

    public TestServer() throws IOException {
        server.createContext("/", exchange -> {
            // A request without a cookie is recorded with the text null, e.g. "/init null".
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            // The answer splits at the first space only, so "404 not found" gives status 404 and
            // body "not found"; an answer must contain a space, or answer[1] throws.
            String[] answer = answers.getOrDefault(exchange.getRequestURI().getPath().substring(1), "200 {}").split(" ", 2);
            byte[] body = answer[1].getBytes("UTF-8");
            exchange.sendResponseHeaders(Integer.parseInt(answer[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // This overwrites the static URL for every later request in the process, so each test
        // creates its own server.
        AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper, where the answers arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails with "timed out" after 5 seconds; each pass idles the main looper, where answers
        // arrive, and then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
