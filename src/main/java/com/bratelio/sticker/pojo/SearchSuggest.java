/*
 * Holds one search suggestion: its key, a hot value, a display flag, an image URL and an Extras
 * object created with it.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

public class SearchSuggest extends JsonModels {

    private static final String TAG = "SearchSuggest";

    /**
     * Flag values: a new suggestion starts at FLAG_NORMAL (0), and setFlag accepts any int without
     * checking it.
     */
    public static final int FLAG_NORMAL=0;
    public static final int FLAG_TOP=1;

    private String key;
    private int hot;
    private int flag=FLAG_NORMAL;
    private Extras extras = new Extras();
    private String imageUrl;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    /**
     * Returns the same Extras instance every time, and there is no setter, so callers modify it in
     * place.
     */
    public Extras getExtras() {
        return extras;
    }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "SearchSuggest{" +
                "key='" + key + '\'' +
                ", hot='" + hot + '\'' +
                ", extras=" + extras +
                "', imageUrl=" + imageUrl +
                '}';
    }
}
