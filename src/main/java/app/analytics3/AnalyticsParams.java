/*
 * A HashMap of string parameters with chainable adders. Each adder returns the same map, so calls
 * can be strung together before the map is passed to an analytics call.
 */
package app.analytics3;

import android.text.TextUtils;

import com.calrolin.uc.User;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.HashMap;

public class AnalyticsParams extends HashMap<String, String> {

    public AnalyticsParams addParam(String key, String value) {
        this.put(key, value);
        return this;
    }

    /**
     * addUserAuthor, addStickerAuthor and addPackAuthor read the object's author type name and
     * pass it to addAuthor. A null object or an empty name is stored as author=unknown.
     */
    public AnalyticsParams addUserAuthor(User user) {
        String authorName = user == null ? null : user.getAuthorTypeName();
        return addAuthor(authorName);
    }

    public AnalyticsParams addStickerAuthor(OnlineSticker item) {
        String authorName = item == null ? null : item.getAuthorTypeName();
        return addAuthor(authorName);
    }

    public AnalyticsParams addPackAuthor(OnlineStickerPack item) {
        String authorName = item == null ? null : item.getAuthorTypeName();
        return addAuthor(authorName);
    }

    public AnalyticsParams addAuthor(String authorName) {
        if (TextUtils.isEmpty(authorName)) {
            authorName = "unknown";
        }
        return addParam("author", authorName);
    }

    public AnalyticsParams addFrom(String from) {
        return addParam("from", from);
    }

    public AnalyticsParams addPortal(String portal) {
        this.put("portal", portal);
        return this;
    }

    public static class Builder {
        /** One value under "portal". */
        public static AnalyticsParams of(String portal) {
            // Starts a new map whose only entry is portal, even when that value is null.
            return new AnalyticsParams().addPortal(portal);
        }
    }
}
