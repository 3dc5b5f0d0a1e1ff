// Part of the replacement of the app's API server (stubs/server): the HTTP front (start/stop, routing, params).
package com.mivara.dancelog.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loopback HTTP server answering the app's API paths (UrlConstants values, matched by path whatever
 * the method). Parameters are read from the query string and from a form-encoded or multipart body.
 */
public final class ApiServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Store store;
    private final Endpoints endpoints;
    private final SocketServer sockets;
    private boolean stopped;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            store = Store.load(baseUrl);
        } catch (RuntimeException e) {
            http.stop(0); // free the port
            throw e;
        }
        try {
            sockets = new SocketServer(store);
        } catch (RuntimeException e) {
            http.stop(0);
            throw e;
        }
        endpoints = new Endpoints(store, baseUrl, sockets.url());
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        // The dispatcher thread inherits the daemon flag of the thread that starts the server.
        Thread starter = new Thread(http::start, "api-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving (daemon threads). */
    public static ApiServer start() {
        return start(0);
    }

    static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/" (with the trailing slash the app's paths expect). */
    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** Stops serving; a second call does nothing. */
    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        sockets.stop();
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the server alone on port args[0] (default 0 = any free port) until killed. */
    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[api-server] listening on " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Req req = new Req(ex);
        try {
            endpoints.handle(req);
        } catch (Exception e) {
            System.out.println("[api-server] error on " + req.path + ": " + e);
            e.printStackTrace(System.out);
            JSONObject o = new JSONObject(true);
            o.put("code", 500);
            o.put("msg", "server error: " + e);
            try {
                req.json(o);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    /** One request: method, path without leading slash, merged query + form params; and the answer helpers. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final byte[] body;
        /** Files of a multipart body: part name -> {file name, bytes}. */
        final Map<String, Object[]> files = new HashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").replaceFirst("^/", "");
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
                if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                } else if (type.toLowerCase().startsWith("multipart/form-data") && type.contains("boundary=")) {
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                }
            }
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(k, v);
            }
        }

        /** Text parts become params, file parts (those with a filename) go to files. */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
            for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String value = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2)); // less the CRLF
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) files.put(name.group(1), new Object[]{file.group(1), bytes});
                else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        /** The trimmed parameter, "" when absent. */
        String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        void json(Object body) throws IOException {
            send(200, "application/json; charset=utf-8",
                    JSON.toJSONString(body, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }

        void send(int status, String contentType, byte[] body) throws IOException {
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
