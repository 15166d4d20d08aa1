/*
 * Stand-in for the session upload server (it can't be had here): a small HTTP server for
 * MyUploadAsyncTask's multipart POST. It stores each uploaded file in its folder and answers
 * [{"ID":n,"start_time":"…","sync":1}], n counting the files stored and start_time taken from
 * the request's query.
 *
 *     java stubs/uploadserver/UploadServer.java <port> [folder, default "uploads"]
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class UploadServer {

    private final Path folder;
    private final AtomicInteger stored = new AtomicInteger();

    private UploadServer(Path folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "uploads"));
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new UploadServer(folder)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int id = 0;
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            id = store(body, "--" + type.substring(type.indexOf("boundary=") + 9), query.getOrDefault("mimetype", "bin"));
        }
        String answer = "[{\"ID\":" + id + ",\"start_time\":\"" + query.getOrDefault("start_time", "0").replace("\"", "")
                + "\",\"sync\":" + (id > 0 ? 1 : 0) + "}]";
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps the file part of the form; returns its number, or 0 when the body holds none. */
    private int store(byte[] body, String boundary, String extension) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf(boundary);
        int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + boundary, start + 4);
        if (end < 0) return 0;
        int id = stored.incrementAndGet();
        Files.write(folder.resolve(id + "." + extension.replaceAll("[^A-Za-z0-9]", "")), text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return id;
    }
}
