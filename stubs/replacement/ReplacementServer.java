/*
 * Stand-in for the game's remote endpoints, run locally (not part of any SDK): a small HTTP
 * server on 127.0.0.1 that answers the time fetch of AlarmReceiver and the word posts of
 * SendWords, SendWordsSmall and WordSubmitter. It keeps every request it received (method, path,
 * decoded form fields) for tests to read.
 *
 * The plain-http URLs of the code reach it through the JVM's proxy setting (useAsProxy(), or
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT): requests then come with an absolute URI,
 * so requests are matched by path alone. WordSubmitter can point at http://127.0.0.1:PORT/.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReplacementServer {
    /** Last path segments of the word posts: SendWords, SendWordsSmall and WordService. */
    private static final Set<String> WORD_SCRIPTS = Set.of("first_category.php", "second_category.php",
            "third_category.php", "english_words_small.php", "makewordstotal.php");
    private static final String TIME_SCRIPT = "time.php";

    /** One request as received: method, path and decoded form fields (empty when none). */
    public record Received(String method, String path, Map<String, String> fields) {
    }

    private final List<Received> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private boolean verbose;

    /**
     * Starts on 127.0.0.1 at port, or at any free port for 0. Returns the port in use.
     */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("Not started");
        }
        return server.getAddress().getPort();
    }

    /**
     * Sends this JVM's plain-http requests through this server.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /**
     * Undoes useAsProxy().
     */
    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Every request received so far, oldest first.
     */
    public List<Received> getReceived() {
        return List.copyOf(received);
    }

    public void clearReceived() {
        received.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String script = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
            byte[] body = readAll(exchange.getRequestBody());

            if (TIME_SCRIPT.equals(script)) {
                record(method, path, Collections.emptyMap());
                respond(exchange, 200, "{\"time\": " + System.currentTimeMillis() + "}\n");
            } else if (WORD_SCRIPTS.contains(script) && "POST".equals(method)) {
                Map<String, String> fields = parseForm(new String(body, StandardCharsets.UTF_8));
                record(method, path, fields);
                String word = fields.get("word");
                boolean hasWord = word != null && !word.trim().isEmpty();
                respond(exchange, 200, "{\"success\":" + (hasWord ? 1 : 0) + "}\n");
            } else {
                record(method, path, Collections.emptyMap());
                respond(exchange, 404, "{\"error\":\"not found\"}\n");
            }
        }
    }

    private void record(String method, String path, Map<String, String> fields) {
        Received r = new Received(method, path, Collections.unmodifiableMap(fields));
        received.add(r);
        if (verbose) {
            System.out.println(r);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the server until the process is stopped. Optional argument: the port (default 8765).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        ReplacementServer s = new ReplacementServer();
        s.verbose = true;
        int actual = s.start(port);
        System.out.println("ReplacementServer listening on 127.0.0.1:" + actual);
        System.out.println("Proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + actual);
        System.out.println("WordSubmitter base URL: http://127.0.0.1:" + actual + "/");
        Thread.currentThread().join();
    }
}
