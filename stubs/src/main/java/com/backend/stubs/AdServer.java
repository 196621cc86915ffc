// Stand-in for the ad servers that the SDKs call (no such server can be had here): a small HTTP
// server on loopback, on a free port. It answers from the inventory its caller gives, serves the
// files of a folder its caller gives under /files/, and answers every other URL (beacons,
// tracking) with 200, counting the hits. Tests and the example start it in their own process;
// `java com.backend.stubs.AdServer <folder> [port]` runs it alone.
package com.backend.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {
    private final HttpServer server;
    private final File files;
    private final Map<String, String> weights = new ConcurrentHashMap<>();
    private final Map<String, String> zones = new ConcurrentHashMap<>();
    private final Map<String, String[]> zoneErrors = new ConcurrentHashMap<>();
    private final Map<String, Integer> refusals = new ConcurrentHashMap<>();
    private final List<String> requests = new ArrayList<>();

    public AdServer(File files) throws IOException {
        this(files, 0);
    }

    public AdServer(File files, int port) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's base URL, http://127.0.0.1:port with no slash at the end. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The "weight" array that /platform/config answers for a slot. */
    public void setWeights(int slotId, String weightArray) {
        weights.put(String.valueOf(slotId), weightArray);
    }

    /** The ads that GET /ads/{type}?zone={id} answers, as {"ads": ads}; a zone not given answers no ads. */
    public void setZone(String type, int zoneId, String adsArray) {
        zones.put(type + "/" + zoneId, adsArray);
    }

    /** GET /ads/{type}?zone={id} answers this status with {"message": ..., "errorCode": ...}. */
    public void failZone(String type, int zoneId, int status, String message, int errorCode) {
        zoneErrors.put(type + "/" + zoneId, new String[]{String.valueOf(status), message, String.valueOf(errorCode)});
    }

    /** The next {@code times} requests whose path starts with {@code path} are answered 503. */
    public void refuse(String path, int times) {
        refusals.put(path, times);
    }

    /** How many requests whose path and query start with {@code prefix} were answered 200. */
    public synchronized int hits(String prefix) {
        int count = 0;
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        exchange.getRequestBody().readAllBytes();
        for (Map.Entry<String, Integer> refusal : refusals.entrySet()) {
            if (path.startsWith(refusal.getKey()) && refusal.getValue() > 0) {
                refusal.setValue(refusal.getValue() - 1);
                send(exchange, 503, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        synchronized (this) {
            requests.add(query == null ? path : path + "?" + query);
        }
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(files.getCanonicalPath())) {
                send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, Files.probeContentType(file.toPath()), Files.readAllBytes(file.toPath()));
            }
        } else if (path.equals("/platform/config")) {
            String array = weights.get(params(query).get("slotid"));
            if (array == null) {
                send(exchange, 404, "text/plain", "no such slot".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", ("{\"weight\":" + array + "}").getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/ads/")) {
            String zone = path.substring("/ads/".length()) + "/" + params(query).get("zone");
            String[] error = zoneErrors.get(zone);
            if (error != null) {
                String body = "{\"message\":\"" + error[1] + "\",\"errorCode\":" + error[2] + "}";
                send(exchange, Integer.parseInt(error[0]), "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else {
                String body = "{\"ads\":" + zones.getOrDefault(zone, "[]") + "}";
                send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            }
        } else {
            send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("ad server at " + server.url());
    }
}
