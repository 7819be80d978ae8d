/*
 * Parses a sticker pack's author info and its list of preview stickers, where each is stored as a
 * string value under its key. The string is handed to JsonModels.createModel or createModels. This
 * supplyModel sets only authorInfo and previews; id, the counts and the subscription flag are not
 * assigned here. The getters fill gaps: getAuthorInfo never returns null, and a Sticker's
 * thumbnail falls back to its cover.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import java.util.ArrayList;
import java.util.List;

import app.util2.Logger;

import app.util.StringUtils;

import org.json.JSONObject;

public class OnlineStickerBookmarkBak extends JsonModels {

    private static final String                       TAG         = "OnlineStickerBookmarkBak";
    private              String                       id;
    private              long                         subscribeCount;
    /**
     * previews starts as an empty list, so getStickers returns a list even before supplyModel
     * runs.
     */
    private              List<Sticker>                previews    = new ArrayList<>();
    private              AuthorInfo                   authorInfo;
    private              long                         stickerCount;
    /**
     * A value of 1 means subscribed, and any other value means not subscribed; setSubscribed
     * writes only 1 or 0.
     */
    private              int                          subscribeStatus;

    public AuthorInfo getAuthorInfo() {
        // When authorInfo is null, a new default AuthorInfo is returned on each call and is not
        // stored, so callers never get null.
        return authorInfo != null ? authorInfo : new AuthorInfo();
    }

    @Override
    protected void supplyModel(JSONObject jsonObject) {
        try {
            // optString turns a missing key into an empty string before it reaches createModel. If
            // this line throws, previews keeps its old list, because the catch only logs.
            this.authorInfo = JsonModels.createModel(jsonObject.optString("authorInfo", ""), AuthorInfo.class);
            this.previews = JsonModels.createModels(jsonObject.optString("previews", ""), Sticker.class);
        } catch (Throwable e) {
            Logger.e(TAG, "supplyModel: ", e);
        }
    }

    @Override
    public String toString() {
        return "OnlineStickerPack{" + ", previews=" + previews + ", authorInfo=" + authorInfo + ", previews=" + previews.size() + '}';
    }

    public String getId() {
        return this.id;
    }

    public long getStickerCount() {
        return this.stickerCount;
    }

    public List<Sticker> getStickers() {
        return this.previews;
    }

    public long getSubscribeCount() {
        return this.subscribeCount;
    }

    public boolean isSubscribed() {
        return this.subscribeStatus == 1;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribeStatus = subscribed ? 1 : 0;
    }

    public static class AuthorInfo extends JsonModels {
        /**
         * avatar and name start as empty strings, so their getters give "" rather than null when
         * unset; id starts null.
         */
        private String avatar = "";
        private String id;
        private String name   = "";

        public String getAvatar() {
            return this.avatar;
        }

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return "AuthorInfo{id='" + this.id + "', avatar='" + this.avatar + "', name='" + this.name + "'}";
        }
    }

    public static class Sticker extends JsonModels {
        private String cover;
        private String id;
        private String thumbnail;

        public String getThumbnail() {
            // If thumbnail is null or empty and cover is "c.png", the result is "c.png".
            return !StringUtils.isEmpty(this.thumbnail) ? this.thumbnail : this.cover;
        }

        @Override
        protected void supplyModel(JSONObject jsonObject) throws Exception {
            try {
                // Each key is read only if present, so absent keys leave their fields null. An
                // exception from any read is swallowed, which leaves the later fields unset.
                if (jsonObject.has("thumbnail")) {
                    this.thumbnail = jsonObject.getString("thumbnail");
                }
                if (jsonObject.has("cover")) {
                    this.cover = jsonObject.getString("cover");
                }
                if (jsonObject.has("id")) {
                    this.id = jsonObject.getString("id");
                }
            } catch (Throwable e) {
            }
        }

        public String getCover() {
            return this.cover;
        }

        public String getId() {
            return this.id;
        }

        @Override
        public String toString() {
            return "Sticker{thumbnail='" + this.thumbnail + "', cover='" + this.cover + "', id='" + this.id + "'}";
        }
    }
}
