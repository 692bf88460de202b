package com.selmevex.launcher.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor's licence server (POST /checkUser.php with email and txn_id): it always
 * answers that the data is invalid. It listens on 127.0.0.1:80; stubs/host/hosts, which surefire
 * gives the JVM as jdk.net.hosts.file, sends the code's fixed host name here.
 */
public final class LicenseServer {
    private static HttpServer running;
    /** The form bodies received, in order. */
    public static final java.util.List<String> requests = new java.util.ArrayList<>();

    private LicenseServer() {
    }

    /** Starts the server once per class loader. */
    public static synchronized void start() throws IOException {
        if (running != null)
            return;
        running = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        running.createContext("/checkUser.php", LicenseServer::handle);
        running.start();
    }

    /** Stops it, so that the code finds no server. */
    public static synchronized void stop() {
        if (running != null)
            running.stop(0);
        running = null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body = "invalid\n".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
