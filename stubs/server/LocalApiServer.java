// Stands in for the app's own HTTP API server ({host}/{version}/r/...) and for Tenor's v2 GIF API
// (/v2/...), neither of which can be reached here. A small in-memory server on 127.0.0.1 (JDK
// com.sun.net.httpserver + Gson), filled from seed.json beside this file; images are generated
// solid-colour PNGs under /img/. Runs and tests point `sticker.api.host` / `sticker.tenor.url` at url().
// The chat WebSocket server (ChatServer) starts and stops with it, at chatUrl() (`sticker.chat.host`).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class LocalApiServer {

    /** Thrown by a handler to answer with a bare HTTP status. */
    static final class Status extends RuntimeException {
        final int code;
        Status(int code) { super(null, null, false, false); this.code = code; }
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method, path, uid;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> vars = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        /** A body that is a bare JSON array (BookmarkApiHelper sends sticker ids so). */
        JsonArray bodyArray;

        String q(String k) { return query.get(k); }
        String q(String k, String def) { String v = query.get(k); return v == null || v.isEmpty() ? def : v; }
        int i(String k, int def) {
            try { return Integer.parseInt(q(k, String.valueOf(def)).trim()); } catch (NumberFormatException e) { return def; }
        }
        String v(String k) { return vars.get(k); }
        /** A body field, else a multipart text field, else a query parameter. */
        String field(String k) {
            JsonElement e = body.get(k);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            Part p = parts.get(k);
            if (p != null && p.fileName == null) return new String(p.data, StandardCharsets.UTF_8);
            return query.get(k);
        }
    }

    static final class Part {
        String name, fileName, type;
        byte[] data;
    }

    private static final class Route {
        final String method; final Pattern pattern; final List<String> names; final Function<Req, Object> handler;
        Route(String method, String path, Function<Req, Object> handler) {
            this.method = method; this.handler = handler; this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder(); int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1)); last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    static final Gson GSON = new Gson();
    private final List<Route> apiRoutes = new ArrayList<>();
    private final List<Route> tenorRoutes = new ArrayList<>();
    final Store store;
    private final ApiRoutes api;
    private HttpServer http;
    private ChatServer chat;
    private java.util.concurrent.ExecutorService pool;

    public LocalApiServer() {
        store = Store.load();
        api = new ApiRoutes(this);
        api.register();
        new TenorRoutes(this).register();
    }

    void api(String method, String path, Function<Req, Object> h) { apiRoutes.add(new Route(method, path, h)); }

    void tenor(String path, Function<Req, Object> h) { tenorRoutes.add(new Route("GET", path, h)); }

    /** Starts on a free port of 127.0.0.1. */
    public LocalApiServer start() { return start(0); }

    public LocalApiServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "local-api-server"); t.setDaemon(true); return t;
        });
        http.setExecutor(pool);
        http.start();
        chat = new ChatServer().start();
        return this;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /** The chat server's address (WebSocket `/chat/{sessionId}`). */
    public String chatUrl() { return chat.url(); }

    /** The calls the server recorded (operations, search logs, group joins), oldest first. */
    public List<JsonObject> operations() {
        synchronized (store) { return new ArrayList<>(store.operations); }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (chat != null) chat.stop();
        if (pool != null) pool.shutdownNow();
        http = null;
        chat = null;
        pool = null;
    }

    /** Image address served by this server (a solid colour PNG named by key). */
    String img(String key) { return url() + "/img/" + key + ".png"; }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Req req = new Req();
            req.method = ex.getRequestMethod();
            parseQuery(ex.getRequestURI().getRawQuery(), req.query);
            if (path.startsWith("/img/")) {
                String name = decode(path.substring(5));
                send(ex, 200, name.endsWith(".zip") ? "application/zip" : "image/png", png(name));
                return;
            }
            if (path.startsWith("/zip/")) {
                byte[] zip;
                synchronized (store) { zip = api.packZip(decode(path.substring(5)).replaceAll("\\.zip$", "")); }
                if (zip == null) sendJson(ex, 404, error("not found"));
                else send(ex, 200, "application/zip", zip);
                return;
            }
            List<Route> routes;
            // Any non-empty key is accepted here, whereas Tenor itself also rejects a key it does
            // not recognise.
            if (path.startsWith("/v2/")) {
                routes = tenorRoutes;
                // Tenor refuses requests without the API key the client sends as ?key=.
                if (req.q("key", "").isEmpty()) { sendJson(ex, 401, error("API key is missing")); return; }
            } else {
                int s = path.indexOf('/', 1); // drop "/{version}"
                path = s < 0 ? path : path.substring(s);
                routes = apiRoutes;
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String prefix = "Bearer local-token-";
                if (auth == null || !auth.startsWith(prefix) || auth.length() == prefix.length()) {
                    sendJson(ex, 401, error("unauthorized")); return;
                }
                req.uid = auth.substring(prefix.length());
            }
            readBody(ex, req);
            for (Route r : routes) {
                if (!r.method.equals(req.method)) continue;
                Matcher m = r.pattern.matcher(path);
                if (!m.matches()) continue;
                req.path = path;
                for (int i = 0; i < r.names.size(); i++) req.vars.put(r.names.get(i), decode(m.group(i + 1)));
                Object out;
                synchronized (store) { out = r.handler.apply(req); }
                if (out instanceof JsonPrimitive) send(ex, 200, "text/plain; charset=utf-8", ((JsonPrimitive) out).getAsString().getBytes(StandardCharsets.UTF_8));
                else sendJson(ex, 200, out == null ? new JsonObject() : (JsonElement) out);
                return;
            }
            sendJson(ex, 404, error("not found"));
        } catch (Status s) {
            sendJson(ex, s.code, error("status " + s.code));
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject(); o.addProperty("error", msg); return o;
    }

    private static void sendJson(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = decode(eq < 0 ? kv : kv.substring(0, eq)), v = eq < 0 ? "" : decode(kv.substring(eq + 1));
            into.merge(k, v, (a, b) -> a + "," + b); // a repeated key (tags=a&tags=b) gives "a,b"
        }
    }

    private static void readBody(HttpExchange ex, Req req) throws IOException {
        byte[] data;
        try (InputStream in = ex.getRequestBody()) { data = in.readAllBytes(); }
        if (data.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) parseMultipart(data, m.group(1), req.parts);
        } else if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (e.isJsonObject()) req.body = e.getAsJsonObject();
            else if (e.isJsonArray()) req.bodyArray = e.getAsJsonArray();
        } else if (type.contains("form-urlencoded")) {
            Map<String, String> form = new LinkedHashMap<>();
            parseQuery(new String(data, StandardCharsets.UTF_8), form);
            form.forEach(req.body::addProperty);
        }
    }

    private static void parseMultipart(byte[] data, String boundary, Map<String, Part> into) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(data, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            Part p = new Part();
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (n.find()) p.name = n.group(1);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (f.find()) p.fileName = f.group(1);
            Matcher t = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (t.find()) p.type = t.group(1).trim();
            int end = next - 2; // drop the CRLF before the delimiter
            p.data = java.util.Arrays.copyOfRange(data, headEnd + 4, Math.max(headEnd + 4, end));
            if (p.name != null) into.put(p.name, p);
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** An uploaded file if one was stored under key, else a 32x32 PNG of one colour taken from the key. */
    byte[] png(String name) {
        synchronized (store) {
            byte[] up = store.files.get(name);
            if (up != null) return up;
        }
        int rgb = (name.replaceAll("\\.\\w+$", "").hashCode() & 0x7f7f7f) | 0x404040;
        int w = 32;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0; y < w; y++) {
            int o = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[o + 1 + 3 * x] = (byte) (rgb >> 16); raw[o + 2 + 3 * x] = (byte) (rgb >> 8); raw[o + 3 + 3 * x] = (byte) rgb;
            }
        }
        Deflater d = new Deflater(); d.setInput(raw); d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream(); byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length); out.writeBytes(t); out.writeBytes(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24); out.write(v >>> 16); out.write(v >>> 8); out.write(v);
    }

    /** Standalone run: `java ... server.LocalApiServer [port]` prints the addresses and serves until killed. */
    public static void main(String[] args) throws InterruptedException {
        LocalApiServer s = new LocalApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
        System.out.println("chat: " + s.chatUrl());
        Thread.currentThread().join();
    }
}
