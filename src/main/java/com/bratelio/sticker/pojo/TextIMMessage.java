/*
 * A text chat message: the constructor marks it as type 0, and supplyModel fills its text from
 * parsed JSON.
 */
package com.bratelio.sticker.pojo;

import org.json.JSONObject;

public class TextIMMessage extends OnlineIMMessage {
    private String text;

    public TextIMMessage(String text) {
        this.text = text;
        setType(0);
    }

    @Override
    protected void supplyModel(JSONObject j) throws Exception {
        super.supplyModel(j);
        try {
            // optString falls back to an empty string when the key is absent, instead of throwing.
            text = j.optString("text");
        } catch (Throwable e) {}
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
