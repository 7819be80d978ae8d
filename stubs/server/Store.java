// Part of the local stand-in for the app's API server and Tenor (see LocalApiServer): the in-memory
// data, loaded from seed.json (stubs/server/seed.json, or the file named by -Dsticker.server.seed).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    /** kind ("packs", "stickers", "users", ...) -> id -> record, in seed order. */
    final Map<String, LinkedHashMap<String, JsonObject>> kinds = new LinkedHashMap<>();
    /** Uploaded files served under /img/{name}. */
    final Map<String, byte[]> files = new HashMap<>();
    /** "follower>followed" pairs. */
    final Set<String> follows = new LinkedHashSet<>();
    /** uid -> kind -> ids the user downloaded, newest last. */
    final Map<String, Map<String, LinkedHashSet<String>>> downloads = new HashMap<>();
    /** Operations received: one record per call (kind, id, operation, user, ...). */
    final List<JsonObject> operations = new ArrayList<>();
    final List<JsonObject> devices = new ArrayList<>();
    int seq = 1000;

    static Store load() {
        String file = System.getProperty("sticker.server.seed");
        Path path = file != null ? Paths.get(file) : null;
        if (path == null) {
            // Maven and the tests run in the project root; a run from elsewhere names the file.
            for (Path dir = Paths.get("").toAbsolutePath(); dir != null && path == null; dir = dir.getParent()) {
                Path p = dir.resolve("stubs/server/seed.json");
                if (Files.exists(p)) path = p;
            }
        }
        String text;
        try {
            if (path != null) text = Files.readString(path, StandardCharsets.UTF_8);
            else try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
                if (in == null) throw new IOException("seed.json not found (set -Dsticker.server.seed)");
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Store s = new Store();
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            LinkedHashMap<String, JsonObject> map = new LinkedHashMap<>();
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                map.put(idOf(o), o);
            }
            s.kinds.put(e.getKey(), map);
        }
        for (JsonObject u : s.of("users").values()) {
            JsonElement f = u.remove("follows");
            if (f != null) for (JsonElement to : f.getAsJsonArray()) s.follows.add(idOf(u) + ">" + to.getAsString());
        }
        return s;
    }

    static String idOf(JsonObject o) {
        JsonElement id = o.has("id") ? o.get("id") : o.get("identifier");
        return id == null ? null : id.getAsString();
    }

    LinkedHashMap<String, JsonObject> of(String kind) { return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>()); }

    JsonObject get(String kind, String id) { return id == null ? null : of(kind).get(id); }

    /** The record or a 404 for the client's miss branch. */
    JsonObject need(String kind, String id) {
        JsonObject o = get(kind, id);
        if (o == null) throw new LocalApiServer.Status(404);
        return o;
    }

    List<JsonObject> all(String kind) { return new ArrayList<>(of(kind).values()); }

    String newId(String prefix) { return prefix + (++seq); }

    void put(String kind, String id, JsonObject o) { of(kind).put(id, o); }

    JsonObject remove(String kind, String id) {
        JsonObject o = of(kind).remove(id);
        if (o == null) throw new LocalApiServer.Status(404);
        return o;
    }

    void downloaded(String uid, String kind, String id) {
        LinkedHashSet<String> set = downloads.computeIfAbsent(uid, k -> new HashMap<>()).computeIfAbsent(kind, k -> new LinkedHashSet<>());
        set.remove(id);
        set.add(id);
    }

    List<String> downloadedIds(String uid, String kind) {
        List<String> ids = new ArrayList<>(downloads.getOrDefault(uid, Map.of()).getOrDefault(kind, new LinkedHashSet<>()));
        java.util.Collections.reverse(ids); // newest first
        return ids;
    }

    static boolean hasString(JsonArray arr, String s) {
        if (arr == null) return false;
        for (JsonElement e : arr) if (e.isJsonPrimitive() && e.getAsString().equalsIgnoreCase(s)) return true;
        return false;
    }
}
