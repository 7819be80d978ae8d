// Part of the local stand-in for the app's own API server (see LocalApiServer): the /r/... paths the
// app's clients call (OnlinePackApi, OnlineStickerApi, SearchApi, BookmarkApiHelper, TagListLoader,
// TagsRepository, UserFollowRepository, UserProfileApi, DeviceTracker, ...), answering in the JSON
// shapes their pojos and adapters read. Lists are bare JSON arrays; a miss is HTTP 404.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import server.LocalApiServer.Req;
import server.LocalApiServer.Status;

final class ApiRoutes {
    private final LocalApiServer srv;
    private final Store db;

    ApiRoutes(LocalApiServer srv) { this.srv = srv; this.db = srv.store; }

    // ---- small helpers -------------------------------------------------------------------------

    static String s(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
    static long n(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsLong(); }
    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) { JsonArray a = new JsonArray(); o.add(k, a); return a; }
        return e.getAsJsonArray();
    }
    static List<String> strings(JsonArray a) { List<String> l = new ArrayList<>(); for (JsonElement e : a) l.add(e.getAsString()); return l; }
    static JsonArray json(List<String> l) { JsonArray a = new JsonArray(); l.forEach(a::add); return a; }

    /** Query words: a record matches when every word is in its name/text or one of its tags. */
    static boolean matches(JsonObject o, String query) {
        if (query == null || query.isBlank()) return true;
        String hay = (s(o, "name") + " " + s(o, "textField") + " " + s(o, "title") + " " + String.join(" ", strings(arr(o, "tags")))).toLowerCase(Locale.ROOT);
        for (String w : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    static boolean hasTag(JsonObject o, String tag) { return tag == null || tag.isBlank() || Store.hasString(arr(o, "tags"), tag.trim()); }

    /**
     * One page of items as the clients ask for it: after = id of the last item they hold (else, when
     * it is no id, the page number), page = 1-based page, offset; limit (default 18).
     */
    static <T> List<T> page(Req r, List<T> items, Function<T, String> id) {
        int limit = Math.max(1, r.i("limit", 18));
        int start = 0;
        String after = r.q("after", "");
        int idx = -1;
        if (!after.isEmpty()) for (int i = 0; i < items.size(); i++) if (after.equals(id.apply(items.get(i)))) { idx = i; break; }
        if (idx >= 0) start = idx + 1;
        else if (r.q("page") != null) start = Math.max(0, r.i("page", 1) - 1) * limit;
        else if (r.q("offset") != null) start = r.i("offset", 0);
        if (start >= items.size()) return new ArrayList<>();
        return new ArrayList<>(items.subList(start, Math.min(items.size(), start + limit)));
    }

    JsonArray pageOf(Req r, List<JsonObject> items, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject o : page(r, items, Store::idOf)) out.add(view.apply(o));
        return out;
    }

    /** Public records of a kind (allowSearch not 0, not deleted), filtered by the client's anim flag. */
    List<JsonObject> visible(String kind, Req r, Predicate<JsonObject> p) {
        String anim = r.q("anim");
        return db.all(kind).stream()
                .filter(o -> !o.has("allowSearch") || n(o, "allowSearch") != 0)
                .filter(o -> anim == null || !"1".equals(anim) || n(o, "anim") == 1)
                .filter(p).collect(Collectors.toList());
    }

    static List<JsonObject> sorted(List<JsonObject> l, String key) {
        l.sort(Comparator.comparingLong((JsonObject o) -> n(o, key)).reversed());
        return l;
    }

    JsonObject user(String id) {
        JsonObject u = db.get("users", id);
        if (u == null && (id == null || id.isEmpty())) return new JsonObject();
        if (u == null) {
            // A signed-in user the server has not seen yet gets a record on first use.
            u = new JsonObject(); u.addProperty("id", id); u.addProperty("name", "User " + id);
            db.put("users", id, u);
        }
        return u;
    }

    // ---- views: the JSON each client parses -------------------------------------------------------

    JsonObject author(String uid, String avatarKey) {
        JsonObject u = user(uid), a = new JsonObject();
        a.addProperty("id", uid); a.addProperty("name", s(u, "name"));
        a.addProperty(avatarKey, photo(u)); a.addProperty("artist", n(u, "artist"));
        return a;
    }

    String photo(JsonObject u) { return u.has("photoUrl") ? s(u, "photoUrl") : srv.img("user_" + s(u, "id")); }

    JsonObject sticker(JsonObject st) {
        JsonObject o = st.deepCopy();
        String id = s(st, "id");
        if (!o.has("original")) o.addProperty("original", srv.img("sticker_" + id));
        if (!o.has("thumbnail")) o.addProperty("thumbnail", srv.img("sticker_" + id));
        JsonObject a = user(s(st, "author"));
        o.addProperty("authorId", s(a, "id")); o.addProperty("authorName", s(a, "name")); o.addProperty("authorAvatar", photo(a));
        o.addProperty("artist", n(a, "artist"));
        o.addProperty("shortId", id); o.addProperty("valid", true);
        o.addProperty("updateTime", n(st, "time"));
        if (!o.has("allowSearch")) o.addProperty("allowSearch", 1);
        o.remove("author"); o.remove("time");
        return o;
    }

    JsonObject pack(JsonObject p) {
        JsonObject o = p.deepCopy();
        String id = s(p, "identifier");
        JsonArray stickers = new JsonArray();
        for (String sid : strings(arr(p, "stickers"))) {
            JsonObject st = db.get("stickers", sid);
            if (st == null) continue;
            JsonObject v = new JsonObject();
            v.addProperty("id", sid);
            JsonObject sv = sticker(st);
            v.addProperty("thumbnail", s(sv, "thumbnail")); v.addProperty("original", s(sv, "original"));
            stickers.add(v);
        }
        o.add("stickers", stickers);
        o.add("authorInfo", author(s(p, "author"), "avartar"));
        o.remove("author");
        if (!o.has("trayImageFile") && stickers.size() > 0) o.addProperty("trayImageFile", stickers.get(0).getAsJsonObject().get("id").getAsString());
        if (!o.has("downloadUrl")) o.addProperty("downloadUrl", srv.url() + "/zip/" + id + ".zip");
        o.addProperty("shortId", id); o.addProperty("valid", true);
        o.addProperty("updateTime", n(p, "time")); o.addProperty("timestamp", n(p, "time"));
        if (!o.has("allowSearch")) o.addProperty("allowSearch", 1);
        o.addProperty("totalSize", 1024L * stickers.size());
        o.remove("time");
        return o;
    }

    JsonObject userView(JsonObject u) {
        JsonObject o = u.deepCopy();
        String id = s(u, "id");
        o.addProperty("photoUrl", photo(u)); o.addProperty("avatar", photo(u));
        if (!o.has("background")) o.addProperty("background", srv.img("bg_" + id));
        o.addProperty("followers", db.follows.stream().filter(f -> f.endsWith(">" + id)).count());
        o.addProperty("followings", db.follows.stream().filter(f -> f.startsWith(id + ">")).count());
        o.addProperty("following", db.follows.stream().filter(f -> f.startsWith(id + ">")).count());
        o.addProperty("pgc", n(u, "artist"));
        if (!o.has("desc")) o.addProperty("desc", "");
        return o;
    }

    JsonObject follow(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s(u, "id")); o.addProperty("name", s(u, "name"));
        o.addProperty("desc", s(u, "desc")); o.addProperty("photoUrl", photo(u));
        return o;
    }

    /** Suggested creator with a few of their packs (SearchArtistEntity). */
    JsonObject artist(JsonObject u) {
        JsonObject o = userView(u);
        JsonArray packs = new JsonArray();
        for (JsonObject p : db.all("packs")) if (s(p, "author").equals(s(u, "id")) && (!p.has("allowSearch") || n(p, "allowSearch") != 0)) {
            JsonObject v = pack(p); v.addProperty("id", s(p, "identifier"));
            for (JsonElement st : arr(v, "stickers")) st.getAsJsonObject().addProperty("thumb", st.getAsJsonObject().get("thumbnail").getAsString());
            packs.add(v);
            if (packs.size() == 3) break;
        }
        o.add("packs", packs);
        return o;
    }

    JsonObject bookmark(JsonObject b) {
        JsonObject o = new JsonObject();
        String id = s(b, "id");
        o.addProperty("id", id); o.addProperty("name", s(b, "name")); o.addProperty("state", 0);
        List<String> ids = strings(arr(b, "stickers"));
        o.addProperty("stickerCount", ids.size());
        o.addProperty("subscribeCount", n(b, "subscribeCount"));
        o.add("authorInfo", author(s(b, "author"), "avatar"));
        o.addProperty("allowSearch", b.has("allowSearch") ? n(b, "allowSearch") : 1);
        o.addProperty("createTime", n(b, "time")); o.addProperty("updateTime", n(b, "time"));
        JsonArray previews = new JsonArray();
        for (String sid : ids) {
            JsonObject st = db.get("stickers", sid);
            if (st == null) continue;
            JsonObject v = new JsonObject(), sv = sticker(st);
            v.addProperty("id", sid); v.addProperty("original", s(sv, "original")); v.addProperty("thumb", s(sv, "thumbnail"));
            previews.add(v);
            if (previews.size() == 5) break; // a collection row shows five previews
        }
        o.add("previews", previews);
        o.addProperty("shortId", id);
        o.addProperty("subscribeStatus", n(b, "subscribed"));
        return o;
    }

    JsonObject tag(JsonObject t) {
        JsonObject o = t.deepCopy();
        String name = s(t, "name");
        long count = db.all("stickers").stream().filter(st -> hasTag(st, name)).count();
        o.addProperty("count", count); o.addProperty("hot", count);
        o.addProperty("key", name);
        o.addProperty("imageUrl", srv.img("tag_" + s(t, "id"))); o.addProperty("icon", srv.img("tag_" + s(t, "id")));
        return o;
    }

    /** A card (OnlineCard) of packs (style 1xx), stickers (2xx) or users (3xx: 301 counts downloaded packs, else published). */
    JsonObject card(JsonObject c) {
        JsonObject o = c.deepCopy();
        long style = n(c, "style");
        JsonArray datas = new JsonArray();
        for (String id : strings(arr(c, "items"))) {
            JsonObject p = style / 100 == 1 ? db.get("packs", id) : null, st = style / 100 == 2 ? db.get("stickers", id) : null;
            JsonObject u = style / 100 == 3 ? db.get("users", id) : null, e = new JsonObject();
            if (p != null) {
                JsonObject v = pack(p), a = v.getAsJsonObject("authorInfo");
                JsonArray imgs = new JsonArray();
                for (JsonElement x : arr(v, "stickers")) if (imgs.size() < 4) imgs.add(x.getAsJsonObject().get("thumbnail"));
                e.addProperty("title", s(p, "name")); e.addProperty("subtitle", s(a, "name")); e.addProperty("icon", s(a, "avartar"));
                e.add("imgs", imgs); e.addProperty("count", n(p, "dCount")); e.addProperty("action", srv.url() + "/p/" + id);
            } else if (st != null) {
                JsonObject v = sticker(st);
                e.addProperty("title", s(st, "textField")); e.addProperty("subtitle", s(v, "authorName")); e.addProperty("icon", s(v, "thumbnail"));
                e.addProperty("count", n(st, "dCount")); e.addProperty("action", srv.url() + "/s/" + id);
            } else if (u != null) {
                e.addProperty("title", s(u, "name")); e.addProperty("icon", photo(u)); e.addProperty("action", srv.url() + "/u/" + id);
                e.addProperty("count", style == 301 ? db.downloadedIds(id, "packs").size() : db.all("packs").stream().filter(x -> s(x, "author").equals(id) && (!x.has("allowSearch") || n(x, "allowSearch") != 0)).count());
            } else continue;
            e.addProperty("updateTime", n(p != null ? p : st != null ? st : c, "time"));
            datas.add(e);
        }
        o.add("datas", datas); o.remove("items");
        return o;
    }

    /** Editor template ("stickerStyles" record): its text material. */
    static JsonObject material(JsonObject t) {
        JsonObject m = new JsonObject(), region = new JsonObject(), style = new JsonObject();
        m.addProperty("tid", s(t, "id")); m.addProperty("material", "text"); m.addProperty("text", s(t, "text"));
        region.addProperty("cx", 0.5); region.addProperty("cy", t.has("cy") ? t.get("cy").getAsDouble() : 0.8);
        region.addProperty("scale", 1.0); region.addProperty("rotation", 0.0);
        m.add("region", region);
        style.addProperty("fontFamily", t.has("font") ? s(t, "font") : null);
        style.addProperty("fontSize", 52); style.addProperty("align", "center"); style.addProperty("gravity", 17);
        style.addProperty("stroke", "#FFFFFF"); style.addProperty("strokeWidth", 8);
        m.add("textStyle", style);
        return m;
    }

    static String templateContent(JsonObject t) {
        JsonObject c = new JsonObject(); JsonArray mats = new JsonArray();
        mats.add(material(t)); c.add("materials", mats);
        return c.toString();
    }

    /** A template as a sticker to start from (styleId/styleContent carry the editor template). */
    JsonObject templateSticker(JsonObject t) {
        JsonObject o = new JsonObject();
        String id = s(t, "id");
        o.addProperty("id", id); o.addProperty("isTemplate", 1); o.addProperty("styleId", id);
        o.addProperty("styleContent", templateContent(t));
        o.addProperty("textField", s(t, "text")); o.add("tags", arr(t, "tags").deepCopy());
        o.addProperty("original", srv.img("template_" + id)); o.addProperty("thumbnail", srv.img("template_" + id));
        o.addProperty("dCount", n(t, "dCount")); o.addProperty("allowSearch", 1);
        return o;
    }

    // ---- routes --------------------------------------------------------------------------------

    void register() {
        // Packs
        packTab("/r/p/tabs/news", "time", p -> true);
        packTab("/r/p/tabs/tops", "dCount", p -> true);
        packTab("/r/p/tabs/top/shares", "sCount", p -> true);
        packTab("/r/p/tabs/trendings", "lCount", p -> true);
        for (String t : new String[]{"hds", "hds/custom", "hds/signal", "hds/best"}) packTab("/r/p/tabs/" + t, "dCount", p -> n(p, "isHD") == 1);
        list("/r/t/tabs/packs", r -> pageOf(r, sorted(visible("packs", r, p -> hasTag(p, r.q("tag"))), "dCount"), this::pack));
        list("/r/p/packs/list/search", r -> pageOf(r, sorted(visible("packs", r, p -> matches(p, r.q("keyword"))), "dCount"), this::pack));
        srv.api("GET", "/r/p/packs/{id}", r -> pack(db.need("packs", r.v("id"))));
        srv.api("GET", "/r/p/packs/{id}/relateds", r -> {
            JsonObject p = db.need("packs", r.v("id"));
            List<String> tags = strings(arr(p, "tags"));
            return pageOf(r, sorted(visible("packs", r, o -> o != p && strings(arr(o, "tags")).stream().anyMatch(tags::contains)), "dCount"), this::pack);
        });
        srv.api("POST", "/r/p/packs", r -> {
            String id = r.field("identifier") != null ? r.field("identifier") : db.newId("p");
            // Publishing again under the same identifier updates the author's pack.
            JsonObject p = db.get("packs", id) != null ? own(db.get("packs", id), r) : new JsonObject();
            for (String k : new String[]{"name", "downloadUrl", "trayImageFile", "zipMd5", "portal", "templateId"}) if (r.field(k) != null) p.addProperty(k, r.field(k));
            p.addProperty("identifier", id); p.addProperty("author", r.uid);
            p.addProperty("anim", num(r.field("anim"))); p.addProperty("allowSearch", r.field("allowSearch") == null ? 1 : num(r.field("allowSearch")));
            p.add("tags", r.body.has("tags") && r.body.get("tags").isJsonArray() ? r.body.get("tags") : new JsonArray());
            if (!p.has("stickers")) p.add("stickers", new JsonArray());
            p.addProperty("time", System.currentTimeMillis());
            db.put("packs", id, p);
            return pack(p);
        });
        srv.api("PUT", "/r/p/packs/{id}", r -> {
            JsonObject p = own(db.need("packs", r.v("id")), r);
            if (r.field("name") != null) p.addProperty("name", r.field("name"));
            if (r.body.has("tags")) p.add("tags", r.body.get("tags"));
            if (r.field("allowSearch") != null) p.addProperty("allowSearch", num(r.field("allowSearch")));
            return pack(p);
        });
        srv.api("DELETE", "/r/p/packs/{id}", r -> pack(db.remove("packs", own(db.need("packs", r.v("id")), r).get("identifier").getAsString())));
        srv.api("PUT", "/r/p/packs/{id}/resource", r -> upload(db.need("packs", r.v("id")), r, "zipFile"));
        srv.api("POST", "/r/p/packs/create/fromFile", r -> {
            String id = r.field("id") != null ? r.field("id") : db.newId("p");
            JsonObject p = db.get("packs", id);
            if (p == null) {
                p = new JsonObject(); p.addProperty("identifier", id); p.addProperty("name", id); p.addProperty("author", r.uid);
                p.add("stickers", new JsonArray()); p.addProperty("time", System.currentTimeMillis());
                db.put("packs", id, p);
            }
            return upload(p, r, "zipFile");
        });
        srv.api("POST", "/r/p/packs/{id}/operation", r -> pack(operate("packs", db.need("packs", r.v("id")), r)));

        // Cards (CardListFragment)
        srv.api("GET", "/r/c/cards/{id}", r -> card(db.need("cards", r.v("id"))));

        // Stickers
        stickerTab("/r/s/tabs/news", "time", st -> true);
        stickerTab("/r/s/tabs/tops", "dCount", st -> true);
        stickerTab("/r/s/tabs/trendings", "lCount", st -> true);
        stickerTab("/r/s/tabs/hds", "dCount", st -> n(st, "isHD") == 1);
        stickerTab("/r/s/tabs/hds/custom", "dCount", st -> n(st, "isHD") == 1);
        stickerTab("/r/s/tabs/diys", "time", st -> n(st, "diyFlag") == 1);
        stickerTab("/r/s/tabs/shows", "lCount", st -> n(st, "diyFlag") == 1 || n(st, "isFeature") == 1);
        list("/r/s/tabs/templates", r -> pageOf(r, templates(r), this::templateSticker));
        list("/r/t/tabs/stickers", r -> pageOf(r, sorted(visible("stickers", r, st -> hasTag(st, r.q("tag"))), "dCount"), this::sticker));
        list("/r/s/stickers/list/search", r -> pageOf(r, sorted(visible("stickers", r, st -> matches(st, r.q("keyword"))), "dCount"), this::sticker));
        list("/r/s/stickers/list/aiTagSearch", r -> pageOf(r, sorted(visible("stickers", r, st -> hasTag(st, r.q("keyword"))), "dCount"), this::sticker));
        list("/r/s/stickers/list/multiAITag", r -> {
            // Stickers with any of the tags, those matching more tags first.
            List<String> tags = r.q("tags") == null ? List.of() : Arrays.asList(r.q("tags").split(","));
            List<JsonObject> hits = sorted(visible("stickers", r, st -> tags.stream().anyMatch(t -> hasTag(st, t))), "dCount");
            hits.sort(Comparator.comparingLong((JsonObject st) -> tags.stream().filter(t -> hasTag(st, t)).count()).reversed());
            return pageOf(r, hits, this::sticker);
        });
        list("/r/s/stickers/list/memes", r -> pageOf(r, db.all("memes").stream().filter(m -> hasTag(m, r.q("tag"))).collect(Collectors.toList()), m -> {
            JsonObject o = m.deepCopy(); String id = s(m, "id");
            o.addProperty("url", srv.img("meme_" + id)); o.addProperty("thumb", srv.img("meme_" + id));
            o.addProperty("original", srv.img("meme_" + id)); o.addProperty("thumbnail", srv.img("meme_" + id));
            return o;
        }));
        list("/r/s/stickers/list/emmotionText", r -> {
            JsonArray out = new JsonArray();
            for (String t : page(r, db.all("templates").stream().map(t2 -> s(t2, "text")).collect(Collectors.toList()), t -> t)) out.add(t);
            return out;
        });
        srv.api("GET", "/r/s/stickers/{id}", r -> sticker(db.need("stickers", r.v("id"))));
        srv.api("PUT", "/r/s/stickers/{id}", r -> {
            JsonObject st = db.need("stickers", r.v("id"));
            // Anyone may store a share link (the app sets one when sharing); the rest is the author's.
            if (!(r.body.size() == 1 && r.body.has("shareLink"))) own(st, r);
            for (String k : new String[]{"shareLink", "textField", "info"}) if (r.field(k) != null) st.addProperty(k, r.field(k));
            if (r.field("allowSearch") != null) st.addProperty("allowSearch", num(r.field("allowSearch")));
            if (r.body.has("tags")) st.add("tags", r.body.get("tags"));
            return sticker(st);
        });
        srv.api("DELETE", "/r/s/stickers/{id}", r -> sticker(db.remove("stickers", s(own(db.need("stickers", r.v("id")), r), "id"))));
        srv.api("POST", "/r/s/stickers/{id}/operation", r -> sticker(operate("stickers", db.need("stickers", r.v("id")), r)));
        list("/r/s/stickers/{id}/relateds", r -> {
            JsonObject st = db.need("stickers", r.v("id"));
            List<String> tags = strings(arr(st, "tags"));
            return pageOf(r, sorted(visible("stickers", r, o -> o != st && strings(arr(o, "tags")).stream().anyMatch(tags::contains)), "dCount"), this::sticker);
        });
        list("/r/s/templates/{id}/diys", r -> pageOf(r, visible("stickers", r, st -> s(st, "templateId").equals(r.v("id"))), this::sticker));
        list("/r/g/groups/{id}/stickers", r -> {
            List<String> ids = strings(arr(db.need("groups", r.v("id")), "stickers"));
            return pageOf(r, ids.stream().map(i -> db.get("stickers", i)).filter(o -> o != null).collect(Collectors.toList()), this::sticker);
        });
        srv.api("POST", "/r/s/stickers", r -> {
            String id = r.field("id") != null && !r.field("id").isEmpty() ? r.field("id") : db.newId("s");
            JsonObject st = db.get("stickers", id) != null ? db.get("stickers", id) : newSticker(id, r);
            for (String k : new String[]{"textField", "info", "templateId", "classification", "md5", "bgId"}) if (r.field(k) != null) st.addProperty(k, r.field(k));
            if (r.field("styleTemplate") != null) st.addProperty("styleContent", r.field("styleTemplate"));
            st.addProperty("allowSearch", r.field("allowSearch") == null ? 1 : num(r.field("allowSearch")));
            st.addProperty("anim", num(r.field("anim")));
            if (r.body.has("tags")) st.add("tags", r.body.get("tags"));
            return sticker(st);
        });
        srv.api("POST", "/r/s/stickers/create/fromFile", r -> {
            // The app sends the sticker's id with both calls: the image and the record are one sticker.
            String id = r.field("id") != null && !r.field("id").isEmpty() ? r.field("id") : db.newId("s");
            return upload(db.get("stickers", id) != null ? db.get("stickers", id) : newSticker(id, r), r, "photoFile");
        });
        srv.api("POST", "/r/s/stickers/create/background", r -> {
            JsonObject st = upload(newSticker(db.newId("bg"), r), r, "photoFile");
            st.addProperty("bgId", s(st, "id")); st.addProperty("url", s(st, "original"));
            return st;
        });

        // Editor styles
        list("/r/s/stickerStyles/tabs/templates", r -> pageOf(r, templates(r), t -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(t, "id")); o.addProperty("thumb", srv.img("template_" + s(t, "id")));
            o.add("content", material(t));
            return o;
        }));
        list("/r/s/stickerStyles/tabs/templateStickers", r -> pageOf(r, templates(r), this::templateSticker));
        srv.api("GET", "/r/s/stickerStyles/{id}/editor", r -> {
            JsonObject t = db.get("templates", r.v("id"));
            JsonObject st = t == null ? db.need("stickers", r.v("id")) : null;
            JsonObject o = new JsonObject();
            String id = t != null ? s(t, "id") : s(st, "styleId");
            o.addProperty("styleId", id);
            o.addProperty("content", t != null ? templateContent(t) : s(st, "styleContent"));
            o.addProperty("url", srv.img("template_" + id)); o.addProperty("bgId", t != null ? "" : s(st, "bgId"));
            return o;
        });

        // Tags and search
        list("/r/t/tags", r -> pageOf(r, sorted(db.all("tags").stream().map(this::tag).collect(Collectors.toList()), "count"), t -> t));
        list("/r/t/tags/searchSuggest", r -> pageOf(r, sorted(db.all("tags").stream().filter(t -> matches(t, r.q("keyword"))).map(this::tag).collect(Collectors.toList()), "count"), t -> t));
        list("/r/t/tags/recommends", r -> pageOf(r, sorted(db.all("tags").stream().map(this::tag).collect(Collectors.toList()), "count"), t -> t));
        srv.api("POST", "/r/t/tag/{id}/searchLog", r -> log("searchLog", r));
        srv.api("POST", "/r/t/tag/{tagId}/topResult/{stickerId}", r -> log("topResult", r));
        srv.api("POST", "/r/s/stickers/{stickerId}/topSearch/{tagId}", r -> log("topSearch", r));

        // Collections (bookmarks)
        list("/r/b/tabs/list", r -> pageOf(r, sorted(visible("bookmarks", r, b -> !arr(b, "stickers").isEmpty()), "subscribeCount"), this::bookmark));
        list("/r/b/tabs/user/{uid}", r -> pageOf(r, db.all("bookmarks").stream().filter(b -> s(b, "author").equals(r.v("uid"))).collect(Collectors.toList()), this::bookmark));
        srv.api("GET", "/r/b/bookmarks/{id}", r -> bookmark(db.need("bookmarks", r.v("id"))));
        srv.api("POST", "/r/b/bookmarks/{id}", r -> {
            JsonObject b = db.get("bookmarks", r.v("id"));
            if (b == null) {
                b = new JsonObject(); b.addProperty("id", r.v("id")); b.addProperty("author", r.uid);
                b.add("stickers", new JsonArray()); b.addProperty("time", System.currentTimeMillis());
                db.put("bookmarks", r.v("id"), b);
            } else own(b, r);
            if (r.field("name") != null) b.addProperty("name", r.field("name"));
            if (r.field("allowSearch") != null) b.addProperty("allowSearch", num(r.field("allowSearch")));
            return bookmark(b);
        });
        srv.api("GET", "/r/b/bookmarks/{id}/stickers", r -> pageOf(r, strings(arr(db.need("bookmarks", r.v("id")), "stickers")).stream()
                .map(i -> db.get("stickers", i)).filter(o -> o != null).collect(Collectors.toList()), this::sticker));
        srv.api("POST", "/r/b/bookmarks/{id}/stickers", r -> {
            JsonObject b = own(db.need("bookmarks", r.v("id")), r);
            Set<String> ids = new LinkedHashSet<>(strings(arr(b, "stickers")));
            for (String id : bodyIds(r)) if (db.get("stickers", id) == null) throw new Status(404);
            List<String> added = new ArrayList<>(bodyIds(r)); added.removeAll(ids);
            List<String> all = new ArrayList<>(added); all.addAll(ids); // newest first
            b.add("stickers", json(all));
            return bookmark(b);
        });
        srv.api("DELETE", "/r/b/bookmarks/{id}/stickers", r -> {
            JsonObject b = own(db.need("bookmarks", r.v("id")), r);
            List<String> ids = strings(arr(b, "stickers")); ids.removeAll(bodyIds(r));
            b.add("stickers", json(ids));
            return bookmark(b);
        });
        srv.api("POST", "/r/b/bookmarks/{id}/subscribe", r -> {
            JsonObject b = db.need("bookmarks", r.v("id"));
            JsonArray subs = arr(b, "subscribers");
            if (!Store.hasString(subs, r.uid)) { subs.add(r.uid); b.addProperty("subscribeCount", n(b, "subscribeCount") + 1); }
            JsonObject v = bookmark(b); v.addProperty("subscribeStatus", 1);
            return v;
        });

        // Users
        srv.api("POST", "/r/u/users/device", r -> {
            JsonObject d = r.body.deepCopy(); d.addProperty("authUid", r.uid);
            db.devices.add(d);
            return userView(user(r.uid));
        });
        srv.api("GET", "/r/u/users/{userId}", r -> userView(db.need("users", r.v("userId"))));
        srv.api("POST", "/r/u/users", r -> {
            // Register / update the signed-in user (UserApi.syncUserInfo posts User.convertMap).
            if (r.field("id") != null && !r.field("id").equals(r.uid)) throw new Status(403);
            JsonObject u = user(r.uid);
            for (String k : r.body.keySet()) {
                JsonElement e = r.body.get(k);
                if (!k.equals("id") && !k.equals("token") && !k.equals("force") && e.isJsonPrimitive()) u.add(k, e);
            }
            return userView(u);
        });
        srv.api("DELETE", "/r/u/users/{userId}", r -> {
            // Erase the account's data: its uploads, collections, follows and downloads.
            String id = r.v("userId");
            if (!id.equals(r.uid)) throw new Status(403);
            JsonObject u = db.need("users", id);
            for (String kind : new String[]{"packs", "stickers", "bookmarks"}) db.of(kind).values().removeIf(o -> s(o, "author").equals(id));
            db.follows.removeIf(f -> f.startsWith(id + ">") || f.endsWith(">" + id));
            db.downloads.remove(id);
            db.of("users").remove(id);
            return u;
        });
        // The tags a new user picked (RequestTagRecorder), kept with the calls the server recorded.
        srv.api("POST", "/r/u/users/{userId}/tags", r -> log("userTags", r));
        srv.api("POST", "/r/u/users/{userId}/uploadAvatar", r -> uploadUserImage(r, "photoUrl"));
        srv.api("POST", "/r/u/users/{userId}/uploadBackground", r -> uploadUserImage(r, "background"));
        srv.api("POST", "/r/u/users/{userId}/follow", r -> { db.need("users", r.v("userId")); db.follows.add(r.uid + ">" + r.v("userId")); return userView(user(r.v("userId"))); });
        srv.api("DELETE", "/r/u/users/{userId}/follow", r -> { db.follows.remove(r.uid + ">" + r.v("userId")); return userView(db.need("users", r.v("userId"))); });
        list("/r/u/users/{userId}/followers", r -> pageOf(r, followList(r.v("userId"), false), this::follow));
        list("/r/u/users/{userId}/following", r -> pageOf(r, followList(r.v("userId"), true), this::follow));
        list("/r/u/users/{userId}/downloaded/packs", r -> pageOf(r, byIds("packs", db.downloadedIds(r.v("userId"), "packs")), this::pack));
        list("/r/u/users/{userId}/downloaded/stickers", r -> pageOf(r, byIds("stickers", db.downloadedIds(r.v("userId"), "stickers")), this::sticker));
        // The user's own uploads (private ones too, for the owner) and their public ones.
        list("/r/u/users/{userId}/packs", r -> pageOf(r, newest(db.all("packs").stream().filter(p -> s(p, "author").equals(r.v("userId")) && (r.uid.equals(r.v("userId")) || n(p, "allowSearch") != 0 || !p.has("allowSearch"))).collect(Collectors.toList())), this::pack));
        list("/r/u/users/{userId}/stickers", r -> pageOf(r, newest(db.all("stickers").stream().filter(st -> s(st, "author").equals(r.v("userId")) && (r.uid.equals(r.v("userId")) || n(st, "allowSearch") != 0 || !st.has("allowSearch"))).collect(Collectors.toList())), this::sticker));
        list("/r/u/users/{userId}/published/packs", r -> pageOf(r, newest(visible("packs", r, p -> s(p, "author").equals(r.v("userId")))), this::pack));
        list("/r/u/users/{userId}/published/stickers", r -> pageOf(r, newest(visible("stickers", r, st -> s(st, "author").equals(r.v("userId")))), this::sticker));
        list("/r/u/users/{userId}/following/packs", r -> pageOf(r, newest(visible("packs", r, p -> db.follows.contains(r.v("userId") + ">" + s(p, "author")))), this::pack));
        list("/r/u/users/{userId}/following/stickers", r -> pageOf(r, newest(visible("stickers", r, st -> db.follows.contains(r.v("userId") + ">" + s(st, "author")))), this::sticker));
        list("/r/u/users/{userId}/tagStickers", r -> {
            // Stickers sharing a tag with what the user downloaded; the most downloaded when nothing yet.
            Set<String> tags = new LinkedHashSet<>();
            for (JsonObject st : byIds("stickers", db.downloadedIds(r.v("userId"), "stickers"))) tags.addAll(strings(arr(st, "tags")));
            return pageOf(r, sorted(visible("stickers", r, st -> tags.isEmpty() || strings(arr(st, "tags")).stream().anyMatch(tags::contains)), "dCount"), this::sticker);
        });
        // A user's messages (MsgListFragment), newest first, and the ids of the users one tells of (MsgDetailFragment).
        list("/r/u/users/{userId}/messages", r -> {
            List<JsonObject> mine = db.all("messages").stream().filter(m -> s(m, "to").equals(r.v("userId"))).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            return pageOf(r, mine, m -> {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"type", "title", "content", "targetId"}) if (m.has(k)) o.add(k, m.get(k));
                o.addProperty("msgId", s(m, "id"));
                // The sticker (1xx) or pack (2xx) the message is about.
                long about = n(m, "type") / 100;
                if (about == 1 || about == 2) o.addProperty("iconUrl", srv.img((about == 1 ? "sticker_" : "pack_") + s(m, "targetId")));
                return o;
            });
        });
        list("/r/u/users/{userId}/messages/{msgId}/users", r -> {
            JsonObject m = db.need("messages", r.v("msgId"));
            if (!s(m, "to").equals(r.v("userId"))) throw new Status(404);
            JsonArray out = new JsonArray();
            page(r, strings(arr(m, "users")), u -> u).forEach(out::add);
            return out;
        });
        list("/r/u/users/suggest/vusers", r -> {
            // Creators, most followed first.
            List<JsonObject> artists = db.all("users").stream().filter(u -> n(u, "artist") == 1).collect(Collectors.toList());
            artists.sort(Comparator.comparingLong((JsonObject u) -> followList(s(u, "id"), false).size()).reversed());
            return pageOf(r, artists, this::artist);
        });
        list("/r/u/users/suggest/push", r -> {
            // Recall pushes: the most downloaded packs the user has not downloaded yet.
            List<String> had = db.downloadedIds(r.uid, "packs");
            return pageOf(r, sorted(visible("packs", r, p -> !had.contains(s(p, "identifier"))), "dCount"), p -> {
                JsonObject o = new JsonObject();
                o.addProperty("title", s(p, "name")); o.addProperty("subTitle", strings(arr(p, "tags")).stream().collect(Collectors.joining(" ")));
                o.addProperty("cover", srv.img("pack_" + s(p, "identifier"))); o.addProperty("shortLink", srv.url() + "/p/" + s(p, "identifier"));
                o.addProperty("body", s(o, "subTitle")); o.addProperty("thumb", s(o, "cover")); o.addProperty("deeplink", s(o, "shortLink"));
                return o;
            });
        });
        list("/r/u/users/suggest/wapush", r -> pageOf(r, sorted(visible("stickers", r, st -> true), "lCount"), st -> {
            JsonObject o = new JsonObject(), a = user(s(st, "author"));
            o.addProperty("style", n(st, "pushStyle")); o.addProperty("title", s(a, "name"));
            o.addProperty("body", s(st, "textField").isEmpty() ? String.join(" ", strings(arr(st, "tags"))) : s(st, "textField"));
            o.addProperty("deeplink", srv.url() + "/s/" + s(st, "id")); o.addProperty("label", strings(arr(st, "tags")).stream().findFirst().orElse(""));
            o.addProperty("thumb", srv.img("sticker_" + s(st, "id")));
            return o;
        }));

        // Groups
        srv.api("DELETE", "/r/g/groups/waGroup/join", r -> {
            for (JsonObject g : db.all("groups")) arr(g, "members").remove(new JsonPrimitive(r.uid));
            JsonObject o = log("leaveGroup", r).deepCopy();
            o.addProperty("waLink", s(db.all("groups").get(0), "waLink"));
            return o;
        });
    }

    private void list(String path, Function<Req, Object> h) {
        // Most lists are GETs; a few clients fetch them with POST (MemePagingSource).
        srv.api("GET", path, h);
        srv.api("POST", path, h);
    }

    private void packTab(String path, String order, Predicate<JsonObject> p) {
        list(path, r -> pageOf(r, sorted(visible("packs", r, x -> p.test(x) && hasTag(x, tabTag(r))), order), this::pack));
    }

    private void stickerTab(String path, String order, Predicate<JsonObject> p) {
        list(path, r -> pageOf(r, sorted(visible("stickers", r, x -> p.test(x) && hasTag(x, tabTag(r)) && matches(x, r.q("keyword"))), order), this::sticker));
    }

    /** On the general tabs "tag" carries the tab's title key: it filters only when it names a tag. */
    private String tabTag(Req r) {
        String t = r.q("tag");
        return t != null && db.all("tags").stream().anyMatch(x -> s(x, "name").equalsIgnoreCase(t.trim())) ? t : null;
    }

    private List<JsonObject> templates(Req r) {
        return sorted(db.all("templates").stream().filter(t -> hasTag(t, r.q("tag")) && matches(t, r.q("keyword"))).collect(Collectors.toList()), "dCount");
    }

    private static List<JsonObject> newest(List<JsonObject> l) { return sorted(l, "time"); }

    private List<JsonObject> byIds(String kind, List<String> ids) {
        return ids.stream().map(i -> db.get(kind, i)).filter(o -> o != null).collect(Collectors.toList());
    }

    private List<JsonObject> followList(String uid, boolean following) {
        List<JsonObject> out = new ArrayList<>();
        List<String> pairs = new ArrayList<>(db.follows);
        java.util.Collections.reverse(pairs); // newest first
        for (String f : pairs) {
            String[] ab = f.split(">", 2);
            if (following && ab[0].equals(uid)) out.add(user(ab[1]));
            if (!following && ab[1].equals(uid)) out.add(user(ab[0]));
        }
        return out;
    }

    private static long num(String v) {
        try { return v == null ? 0 : Math.round(Double.parseDouble(v)); } catch (NumberFormatException e) { return 0; }
    }

    /** Changes may only come from the record's author. */
    private static JsonObject own(JsonObject o, Req r) {
        if (!s(o, "author").equals(r.uid)) throw new Status(403);
        return o;
    }

    private static List<String> bodyIds(Req r) {
        JsonElement e = r.bodyArray != null ? r.bodyArray : r.body.get("ids");
        return e != null && e.isJsonArray() ? strings(e.getAsJsonArray()) : List.of();
    }

    private JsonObject newSticker(String id, Req r) {
        JsonObject st = new JsonObject();
        st.addProperty("id", id); st.addProperty("author", r.uid);
        st.add("tags", new JsonArray()); st.addProperty("time", System.currentTimeMillis());
        db.put("stickers", id, st);
        return st;
    }

    /** Stores the multipart file and points the record's image (or pack zip) at it. */
    private JsonObject upload(JsonObject o, Req r, String part) {
        LocalApiServer.Part p = r.parts.get(part);
        if (p == null || p.data == null) throw new Status(400);
        boolean isPack = o.has("identifier");
        String key = (isPack ? "pack_" : "sticker_") + Store.idOf(o) + (isPack ? ".zip" : ".png");
        db.files.put(key, p.data);
        if (isPack) {
            o.addProperty("downloadUrl", srv.url() + "/zip/" + Store.idOf(o) + ".zip");
            o.addProperty("zipSize", p.data.length);
            unpackStickers(o, p.data);
            return pack(o);
        }
        o.addProperty("original", srv.url() + "/img/" + key); o.addProperty("thumbnail", srv.url() + "/img/" + key);
        o.addProperty("size", p.data.length);
        for (String k : new String[]{"textField", "info", "styleTemplate"}) if (r.field(k) != null) o.addProperty(k.equals("styleTemplate") ? "styleContent" : k, r.field(k));
        return sticker(o);
    }

    /** The .webp files of an uploaded pack zip become the pack's stickers (images served as sent). */
    private void unpackStickers(JsonObject pack, byte[] zip) {
        JsonArray ids = new JsonArray();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName().replaceAll(".*/", "");
                if (e.isDirectory() || !name.endsWith(".webp")) continue;
                String id = Store.idOf(pack) + "_" + name.substring(0, name.length() - 5);
                db.files.put("sticker_" + id + ".png", in.readAllBytes());
                JsonObject st = new JsonObject();
                st.addProperty("id", id); st.addProperty("author", s(pack, "author"));
                st.add("tags", arr(pack, "tags").deepCopy()); st.addProperty("time", System.currentTimeMillis());
                st.addProperty("allowSearch", pack.has("allowSearch") ? n(pack, "allowSearch") : 1);
                db.put("stickers", id, st);
                ids.add(id);
            }
        } catch (java.io.IOException e) {
            throw new Status(400);
        }
        if (!ids.isEmpty()) pack.add("stickers", ids);
    }

    /** Answers the stored image's URL as the plain body: the app takes the whole body as the URL. */
    private JsonPrimitive uploadUserImage(Req r, String field) {
        if (!r.uid.equals(r.v("userId"))) throw new Status(403);
        LocalApiServer.Part p = r.parts.get("photoFile");
        if (p == null || p.data == null) throw new Status(400);
        String key = field + "_" + r.uid + "_" + (++db.seq) + ".png";
        db.files.put(key, p.data);
        JsonObject u = user(r.uid);
        u.addProperty(field, srv.url() + "/img/" + key);
        return new JsonPrimitive(srv.url() + "/img/" + key);
    }

    /** like / download / share / report ...: one record, a counter up, downloads remembered per user. */
    private JsonObject operate(String kind, JsonObject o, Req r) {
        String op = r.field("operation");
        if (op == null || op.isEmpty()) throw new Status(400);
        String counter = switch (op) {
            case "download" -> "dCount";
            case "like" -> "lCount";
            case "share" -> "sCount";
            case "report", "reportCopyright", "damage" -> "rCount";
            case "view" -> "vCount";
            case "star" -> "starCount";
            default -> "aCount";
        };
        o.addProperty(counter, n(o, counter) + 1);
        if (op.equals("download")) db.downloaded(r.uid, kind, Store.idOf(o));
        if (op.equals("star") && r.field("score") != null) o.addProperty("score", num(r.field("score")));
        log(op, r).addProperty("resourceId", Store.idOf(o));
        return o;
    }

    private JsonObject log(String what, Req r) {
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("type", what); rec.addProperty("path", r.path); rec.addProperty("uid", r.uid);
        r.vars.forEach(rec::addProperty);
        db.operations.add(rec);
        return rec;
    }

    /**
     * The pack's download: an uploaded zip if there is one, else a zip built as the app unpacks it
     * ({id}/contents.json in the WhatsApp pack format, {id}/{sticker}.webp files, {id}/tray.png).
     */
    byte[] packZip(String id) {
        byte[] up = db.files.get("pack_" + id + ".zip");
        if (up != null) return up;
        JsonObject p = db.get("packs", id);
        if (p == null) return null;
        JsonObject c = new JsonObject();
        c.addProperty("identifier", id); c.addProperty("name", s(p, "name"));
        c.addProperty("publisher", s(user(s(p, "author")), "name")); c.addProperty("tray_image_file", "tray.png");
        c.addProperty("animated_sticker_pack", n(p, "anim") == 1);
        JsonArray stickers = new JsonArray();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String sid : strings(arr(p, "stickers"))) {
                if (db.get("stickers", sid) == null) continue;
                JsonObject e = new JsonObject(); e.addProperty("image_file", sid + ".webp");
                e.add("emojis", json(List.of("\uD83D\uDE00")));
                stickers.add(e);
                zip.putNextEntry(new java.util.zip.ZipEntry(id + "/" + sid + ".webp"));
                zip.write(srv.png("sticker_" + sid + ".png"));
            }
            c.add("stickers", stickers);
            zip.putNextEntry(new java.util.zip.ZipEntry(id + "/tray.png"));
            zip.write(srv.png("pack_" + id + ".png"));
            JsonArray contents = new JsonArray(); contents.add(c);
            zip.putNextEntry(new java.util.zip.ZipEntry(id + "/contents.json"));
            zip.write(contents.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
