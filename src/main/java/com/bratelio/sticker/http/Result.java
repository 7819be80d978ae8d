package com.bratelio.sticker.http;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The outcome of an HTTP call: code 10000 is success (the body is the content); a failed call
 * has the negated HTTP status (-404) or an internal code (-1002, -1006, -1008) and a message.
 */
public class Result {

    public static final int CODE_SUCCESS = 10000;

    private int code;
    private String msg;
    private String content;
    private String info;
    private String error;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /** A string field of the content's JSON object, or null. */
    public String getString(String key) {
        try {
            JSONObject o = new JSONObject(content);
            return o.isNull(key) ? null : o.optString(key, null);
        } catch (Exception e) {
            return null;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Result{code=" + code + ", msg='" + msg + "', info='" + info + "', error='" + error
                + "', content=" + content + "}";
    }
}
