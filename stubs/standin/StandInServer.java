package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's servers (the platform SDK's, the fusion SDK's and the Graph call of the
 * Facebook stand-in): one HTTP server on 127.0.0.1 that answers each endpoint from in-memory
 * state. Each area registers its endpoints in a class of its own (PlatformRoutes, PaymentRoutes,
 * FusionRoutes, GiftRoutes). Run it alone with "java standin.StandInServer [port]".
 */
public final class StandInServer {
    /** The port named by the settings: res/values/config.xml and assets/fusion.properties. */
    public static final int PORT = 18089;

    /** Answers one request: the decoded form (query and body) in, the response body out. */
    public interface Route {
        String answer(Map<String, String> form, HttpExchange exchange) throws Exception;
    }

    /** Thrown by a route to answer with another HTTP status. */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    private static StandInServer running;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        PlatformRoutes.register(this);
        PaymentRoutes.register(this);
        FusionRoutes.register(this);
        GiftRoutes.register(this);
        server.start();
    }

    /** Starts the server in this process once; a server already on the port is used as it is. */
    public static synchronized void ensureStarted() {
        if (running != null) {
            return;
        }
        try {
            running = new StandInServer(PORT);
        } catch (BindException e) {
            // Another process of this project already answers on the port.
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server started by ensureStarted, or null when another process answers. */
    public static StandInServer get() {
        return running;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                throw new Status(404);
            }
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            body = route.answer(form, exchange);
            if (body.startsWith("<")) {
                type = "text/html; charset=utf-8";
            }
        } catch (Status e) {
            status = e.code;
            body = e.getMessage();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        running = new StandInServer(port);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }
}
