package com.bratelio.sticker.data.api.http;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.sticker.api.OnlineStickerApi;
import dayone.DayOneHelper;

/**
 * Meme templates for the meme editor. A template is an online sticker, loaded by its id; the
 * default template is the last one loaded in this run, and before any has loaded the first
 * bundled template ("tp1" of default_template.zip, unpacked into the DayOne folder).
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
        if (lastTemplate != null) return lastTemplate;
        DayOneHelper.prepareTemplateData();
        String path = DayOneHelper.getStickerPath("template_tp1.png");
        if (path == null) return null;
        OnlineSticker template = new OnlineSticker();
        template.setId("tp1");
        template.setTemplateId("tp1");
        template.setIsTemplate(1);
        template.setOriginal("file://" + path);
        return template;
    }
}
