/*
 * Configuration holder with a key, a column count and a UI style code, read and set through plain
 * accessors on a JSON-model base; unset numbers stay 0.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

public class SlConfig extends JsonModels {
    private String key;
    private int sl_column_count;
    private int uiStyle;

    public String getKey() {
        return key;
    }

    public int getSl_column_count() {
        return sl_column_count;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSl_column_count(int sl_column_count) {
        this.sl_column_count = sl_column_count;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }
}
