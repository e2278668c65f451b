// Stand-in for the Gandalf campaign server, which can't be had here. A small JSON-RPC 2.0 server on
// 127.0.0.1 (the JDK's HTTP server) answering the four methods the app calls: getToken issues a
// token, reissueToken swaps an issued token for a new one, getContext serves the campaigns context
// read from a file to a valid token, store keeps the events it is sent. A request with a token it
// does not hold gets HTTP 401 with JSON-RPC error code 3 (invalid token), as the app expects.
package gandalfserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GandalfServer {

    /** One store call: the model and the JSON of its objects. */
    public static final class StoredEvents {
        public final String model;
        public final List<JsonObject> objects;

        StoredEvents(String model, List<JsonObject> objects) {
            this.model = model;
            this.objects = objects;
        }
    }

    private static final String AUTH_PREFIX = "JWT ";
    private static final int INVALID_TOKEN = 3;

    private final File contextFile;
    private final Gson gson = new Gson();
    private final Set<String> validTokens = Collections.synchronizedSet(new HashSet<>());
    private final Set<String> issuedTokens = Collections.synchronizedSet(new HashSet<>());
    private final List<StoredEvents> stored = Collections.synchronizedList(new ArrayList<>());
    private final List<String> methods = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public GandalfServer(File contextFile) {
        this.contextFile = contextFile;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to give the app. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The JSON-RPC methods called so far, in order. */
    public List<String> getMethods() {
        synchronized (methods) {
            return new ArrayList<>(methods);
        }
    }

    /** Every event object stored under the model, in the order received. */
    public List<JsonObject> getEvents(String model) {
        List<JsonObject> result = new ArrayList<>();
        synchronized (stored) {
            for (StoredEvents events : stored) {
                if (events.model.equals(model)) result.addAll(events.objects);
            }
        }
        return result;
    }

    /** Makes every token issued so far invalid, as expired ones are; reissueToken still accepts them. */
    public void invalidateTokens() {
        validTokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                respond(exchange, 405, error(null, -32600, "POST expected"));
                return;
            }
            JsonObject request;
            try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                respond(exchange, 400, error(null, -32700, "Parse error"));
                return;
            }
            JsonElement id = request.get("id");
            String method = request.has("method") ? request.get("method").getAsString() : "";
            methods.add(method);
            String token = token(exchange);
            switch (method) {
                case "getToken": {
                    JsonObject params = request.getAsJsonObject("params");
                    if (params == null || !params.has("clientId")) {
                        respond(exchange, 400, error(id, -32602, "clientId missing"));
                        return;
                    }
                    respond(exchange, 200, result(id, gson.toJsonTree(issue())));
                    return;
                }
                case "reissueToken": {
                    if (token == null || !issuedTokens.contains(token)) {
                        respond(exchange, 401, error(id, INVALID_TOKEN, "invalid token"));
                        return;
                    }
                    validTokens.remove(token);
                    respond(exchange, 200, result(id, gson.toJsonTree(issue())));
                    return;
                }
                case "getContext": {
                    if (token == null || !validTokens.contains(token)) {
                        respond(exchange, 401, error(id, INVALID_TOKEN, "invalid token"));
                        return;
                    }
                    String context = new String(Files.readAllBytes(contextFile.toPath()), StandardCharsets.UTF_8);
                    respond(exchange, 200, result(id, JsonParser.parseString(context)));
                    return;
                }
                case "store": {
                    if (token == null || !validTokens.contains(token)) {
                        respond(exchange, 401, error(id, INVALID_TOKEN, "invalid token"));
                        return;
                    }
                    JsonObject params = request.getAsJsonObject("params");
                    List<JsonObject> objects = new ArrayList<>();
                    for (JsonElement object : params.getAsJsonArray("objects")) {
                        objects.add(object.getAsJsonObject());
                    }
                    stored.add(new StoredEvents(params.get("model").getAsString(), objects));
                    respond(exchange, 200, result(id, gson.toJsonTree(true)));
                    return;
                }
                default:
                    respond(exchange, 404, error(id, -32601, "Method not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private String issue() {
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        validTokens.add(token);
        return token;
    }

    private static String token(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith(AUTH_PREFIX)) return null;
        return header.substring(AUTH_PREFIX.length());
    }

    private static JsonObject result(JsonElement id, JsonElement result) {
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", id);
        response.add("result", result);
        return response;
    }

    private static JsonObject error(JsonElement id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("id", id);
        response.add("error", error);
        return response;
    }

    private void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
