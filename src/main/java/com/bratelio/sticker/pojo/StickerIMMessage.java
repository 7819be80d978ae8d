/*
 * StickerIMMessage is a sticker message that adds a resource id and a thumbnail to the inherited
 * message fields. Parsing runs the parent's supplyModel first and then reads resId and resThumb.
 */
package com.bratelio.sticker.pojo;

import org.json.JSONObject;

public class StickerIMMessage extends OnlineIMMessage {
    private String resId;
    private String resThumb;

    public StickerIMMessage(String resId, String resThumb) {
        this.resId = resId;
        this.resThumb = resThumb;
        // The constructor fixes the type so callers need not set it.
        setType(IMMessage.STICKER);
    }

    @Override
    protected void supplyModel(JSONObject jsonObject) throws Exception {
        super.supplyModel(jsonObject);
        try {
            // optString returns "" for a missing key, so parsing overwrites values given to the
            // constructor with empty strings instead of leaving them.
            this.resId = jsonObject.optString("resId");
            this.resThumb = jsonObject.optString("resThumb");
        } catch (Throwable e) {
        }
    }

    public String getResId() {
        return this.resId;
    }

    public String getResThumb() {
        return this.resThumb;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResThumb(String resThumb) {
        this.resThumb = resThumb;
    }
}
