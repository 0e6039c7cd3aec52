/*
 * Stand-in for the app's cloud HTTP API: a plain server on 127.0.0.1 (a free port) that keeps
 * its state in memory (CloudState) and answers each path from a handler registered for it.
 * start() sets the setting ClientConfig.HOST_SETTING ("cloud.host") to its address, so every
 * client of the app talks to it. Handlers of one API live in a file of their own that calls
 * CloudServer.route(path, handler) from a static block and is named in HANDLER_SETS. A handler
 * that returns bytes answers with them as they are (the object store's files).
 */
package stub.cloud;

import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CloudServer {

    /** One endpoint: reads the request, answers with the payload or throws CloudError. */
    public interface Handler {
        Object handle(Request request) throws CloudError;
    }

    /** The parameters of a call: the JSON body merged with the query string, and its session. */
    public static final class Request {
        public final JsonObject params;
        public final String token;
        public final String path;
        public final String method;

        Request(String method, String path, JsonObject params, String token) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.token = token;
        }

        public String string(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long number(String key) {
            String s = string(key);
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        }
    }

    /** An answer with an error code (any code but 200) and its message. */
    public static final class CloudError extends Exception {
        public final int code;

        public CloudError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The files that register handlers; each is loaded once when the server starts. */
    static final String[] HANDLER_SETS = {"stub.cloud.TgApiHandlers", "stub.cloud.IcamApiHandlers", "stub.cloud.AccountApiHandlers",
            "stub.cloud.BindingApiHandlers", "stub.cloud.DevhelperApiHandlers", "stub.cloud.StartApiHandlers",
            "stub.cloud.SettingsApiHandlers", "stub.cloud.CloudstoreApiHandlers"};

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    public static final CloudState state = new CloudState();

    /** Registers the handler of a path (without a leading slash), for any method. */
    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Starts the server once, points the app's hosts at it and returns its base address. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            for (String name : HANDLER_SETS) {
                try {
                    Class.forName(name);
                } catch (ClassNotFoundException ignored) {
                    // that API's handlers are not written yet
                }
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", CloudServer::serve);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("cloud.host", base);
        // the app's hosts, read once when first used (perhaps before this server ran), read again
        EnvironmentProxy.initStatic();
        return base;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceAll("^/+", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject params = new JsonObject();
        if (!body.isEmpty()) {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject()) {
                params = parsed.getAsJsonObject();
            }
        }
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject answer = new JsonObject();
        Handler handler = ROUTES.get(path);
        boolean files = handler == null && path.indexOf('/') > 0;
        if (files) {
            // a route that ends with '/' answers every path under it, errors with their status
            handler = ROUTES.get(path.substring(0, path.indexOf('/') + 1));
        }
        int status = 200;
        byte[] raw = null;
        if (handler == null) {
            status = 404;
            answer.addProperty("code", 404);
            answer.addProperty("msg", "no such path: " + path);
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = handler.handle(new Request(exchange.getRequestMethod(), path, params,
                            exchange.getRequestHeaders().getFirst("token")));
                }
                raw = data instanceof byte[] ? (byte[]) data : null;
                answer.addProperty("code", 200);
                answer.addProperty("msg", "ok");
                answer.add("data", GSON.toJsonTree(data));
            } catch (CloudError e) {
                status = files ? e.code : status;
                answer.addProperty("code", e.code);
                answer.addProperty("msg", e.getMessage());
            }
        }
        byte[] bytes = raw != null ? raw : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
