package com.bratelio.sticker.data.api.http;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.sticker.api.OnlineStickerApi;

/**
 * Meme templates for the meme editor. A template is an online sticker, loaded by its id; the
 * default template is the last one loaded in this run (null before any has loaded).
 */
public class StickerApi {

    private static volatile OnlineSticker lastTemplate;

    /** Blocks up to timeout ms; null when the template cannot be loaded. */
    public static OnlineSticker loadTemplate(String templateId, long timeout) {
        OnlineSticker template = OnlineStickerApi.loadOnlineStickerInfo(templateId, timeout);
        if (template != null) {
            lastTemplate = template;
        }
        return template;
    }

    public static OnlineSticker getDefaultTemplate() {
        return lastTemplate;
    }
}
