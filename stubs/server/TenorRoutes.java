// Part of the local stand-in (see LocalApiServer) for Tenor's v2 GIF API as TenorService calls it:
// /v2/search, /v2/featured, /v2/autocomplete, /v2/trending_terms, /v2/categories. GIFs come from the
// seed's "gifs"; pos is an offset handed back as "next" ("" on the last page).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import server.LocalApiServer.Req;

import static server.ApiRoutes.arr;
import static server.ApiRoutes.matches;
import static server.ApiRoutes.n;
import static server.ApiRoutes.s;
import static server.ApiRoutes.strings;

final class TenorRoutes {
    private final LocalApiServer srv;
    private final Store db;

    TenorRoutes(LocalApiServer srv) { this.srv = srv; this.db = srv.store; }

    void register() {
        // Only q is read here; Tenor's locale, media_filter and contentfilter are ignored, so
        // every result carries just the gif and nanogif formats.
        srv.tenor("/v2/search", r -> results(r, db.all("gifs").stream().filter(g -> matches(g, r.q("q"))).collect(Collectors.toList())));
        srv.tenor("/v2/featured", r -> results(r, ApiRoutes.sorted(db.all("gifs"), "shares")));
        srv.tenor("/v2/autocomplete", r -> terms(r.q("q", "").toLowerCase(Locale.ROOT), r.i("limit", 10)));
        srv.tenor("/v2/trending_terms", r -> terms("", r.i("limit", 10)));
        srv.tenor("/v2/categories", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("locale", r.q("locale", "en"));
            JsonArray tags = new JsonArray();
            for (JsonObject c : db.all("gifCategories")) {
                JsonObject t = new JsonObject();
                String term = s(c, "searchterm");
                t.addProperty("searchterm", term); t.addProperty("name", "#" + term);
                t.addProperty("path", "/v2/search?q=" + term);
                t.addProperty("image", srv.img("gif_" + term));
                tags.add(t);
            }
            out.add("tags", tags);
            return out;
        });
    }

    /** Words of GIF tags and titles starting with the prefix, most shared GIFs first. */
    private JsonObject terms(String prefix, int limit) {
        Set<String> words = new LinkedHashSet<>();
        for (JsonObject g : ApiRoutes.sorted(db.all("gifs"), "shares")) {
            for (String t : strings(arr(g, "tags"))) if (t.toLowerCase(Locale.ROOT).startsWith(prefix)) words.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("results", ApiRoutes.json(words.stream().limit(limit).collect(Collectors.toList())));
        return out;
    }

    private JsonObject results(Req r, List<JsonObject> gifs) {
        // Limit has no upper bound here, whereas Tenor allows at most 50, and pos is parsed as a
        // decimal offset, with a non-number read as 0.
        int pos = Math.max(0, r.i("pos", 0)), limit = Math.max(1, r.i("limit", 20));
        JsonArray results = new JsonArray();
        for (int i = pos; i < Math.min(gifs.size(), pos + limit); i++) results.add(gif(gifs.get(i)));
        JsonObject out = new JsonObject();
        out.add("results", results);
        out.addProperty("next", pos + limit < gifs.size() ? String.valueOf(pos + limit) : "");
        return out;
    }

    private JsonObject gif(JsonObject g) {
        String id = s(g, "id");
        JsonObject o = new JsonObject(), media = new JsonObject();
        o.addProperty("id", id); o.addProperty("title", s(g, "title")); o.addProperty("h1_title", s(g, "title"));
        o.addProperty("content_description", s(g, "title"));
        o.addProperty("created", n(g, "created")); o.addProperty("shares", n(g, "shares"));
        o.addProperty("itemurl", srv.url() + "/view/" + id); o.addProperty("url", srv.url() + "/view/" + id);
        o.addProperty("hasaudio", false); o.addProperty("bg_color", "");
        o.add("tags", arr(g, "tags").deepCopy()); o.add("flags", new JsonArray());
        media.add("gif", format(srv.img("gif_" + id), 256));
        media.add("nanogif", format(srv.img("nanogif_" + id), 90));
        o.add("media_formats", media);
        return o;
    }

    private static JsonObject format(String url, int size) {
        JsonObject f = new JsonObject();
        JsonArray dims = new JsonArray(); dims.add(size); dims.add(size);
        // Dims and size are fixed here rather than measured as Tenor does; 3072 is 32*32*3 raw
        // pixel bytes, not the served file's length.
        f.addProperty("url", url); f.add("dims", dims); f.addProperty("preview", url); f.addProperty("size", 32L * 32 * 3);
        return f;
    }
}
