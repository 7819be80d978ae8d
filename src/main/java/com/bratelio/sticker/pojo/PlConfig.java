/*
 * Holds one configuration entry identified by key, with a UI style and two int settings, filled
 * through JsonModels and plain setters.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * No setter checks its value, and an int field that was never set reads as 0.
 */
public class PlConfig extends JsonModels {
    private String key;
    private int red_click_action;
    private int red_total_size;
    private int uiStyle;

    public int getUiStyle() {
        return uiStyle;
    }

    public void setUiStyle(int uiStyle) {
        this.uiStyle = uiStyle;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getRed_click_action() {
        return red_click_action;
    }

    public void setRed_click_action(int red_click_action) {
        this.red_click_action = red_click_action;
    }

    public int getRed_total_size() {
        return red_total_size;
    }

    public void setRed_total_size(int red_total_size) {
        this.red_total_size = red_total_size;
    }
}
