/*
 * OnlineMeme is a plain holder for a meme's id, its text and a numeric content-language value,
 * with getters, setters and a toString for logging. It does not extend JsonModels, so it does no
 * JSON parsing of its own.
 */
package com.bratelio.sticker.pojo;

public class OnlineMeme {
    String id;
    String text;
    long contentLang;

    public OnlineMeme() {
    }

    public OnlineMeme(String id, String text, long contentLang) {
        this.id = id;
        this.text = text;
        this.contentLang = contentLang;
    }

    public long getContentLang() {
        return contentLang;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // contentLang is a long but appears in quotes in the output.
        return "Meme{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", contentLang='" + contentLang + '\'' +
                '}';
    }
}
