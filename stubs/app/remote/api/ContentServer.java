// Stand-in for the content server behind app.remote.api.ContentApi (not to be had): a small HTTP
// server on this machine that serves the pictures of a folder. Each sub-folder is a category, each
// <name>.svg in it a picture (premium unless the name carries "_free"). It answers
// GET /batiq_android/api/?format=json&verify=.. with the categories JSON the app reads, and
// GET /files/<category>/<name>.svg with the file. The list is read from the folder on every request,
// so a picture added to the folder is served from then on.
package app.remote.api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class ContentServer {
    private static final String API_PATH = "/batiq_android/api/";
    private static final String FILES_PATH = "/files/";

    private final File root;
    private final HttpServer server;

    public ContentServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(API_PATH, this::serveContent);
        server.createContext(FILES_PATH, this::serveFile);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's content API should use. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    private void serveContent(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        List<Map<String, Object>> categories = new ArrayList<>();
        List<String> newIds = new ArrayList<>();
        File[] folders = sorted(root.listFiles(File::isDirectory));
        for (File folder : folders) {
            List<Map<String, Object>> artworks = new ArrayList<>();
            File[] files = sorted(folder.listFiles((dir, name) -> name.endsWith(".svg")));
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String name = file.getName().substring(0, file.getName().length() - ".svg".length());
                Map<String, Object> artwork = new LinkedHashMap<>();
                artwork.put("id", Math.abs((folder.getName() + "/" + name).hashCode()));
                artwork.put("order", files.length - i);
                artwork.put("new_order", 0);
                artwork.put("top_order", 0);
                artwork.put("name", name);
                artwork.put("cdn_img_url", getBaseUrl() + FILES_PATH.substring(1) + folder.getName() + "/" + file.getName());
                artwork.put("premium", !name.contains("_free"));
                artwork.put("updated_at", date(file.lastModified()));
                artwork.put("created_at", date(file.lastModified()));
                artworks.add(artwork);
                newIds.add(name.replace("_free", ""));
            }
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("name", folder.getName());
            category.put("artworks", artworks);
            categories.add(category);
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("categories", categories);
        content.put("top", new ArrayList<String>());
        content.put("new", newIds);
        send(exchange, 200, "application/json", new Gson().toJson(content).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String relative = exchange.getRequestURI().getPath().substring(FILES_PATH.length());
        File file = new File(root, relative);
        if (relative.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/svg+xml", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static File[] sorted(File[] files) {
        File[] result = files == null ? new File[0] : files;
        Arrays.sort(result);
        return result;
    }

    private static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
