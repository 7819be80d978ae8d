/*
 * Data model for a maker emoji/meme tab with preview, tab, tag and title strings and a selection
 * flag, all reached through plain getters and setters.
 */
package com.bratelio.sticker.moudle.maker.anim.entity;

import com.calrolin.common.data.JsonModels;

public class MakerEmojiMemeTab extends JsonModels {
    private String preview;
    private String tab;
    private String tag;
    private String title;

    /**
     * Selection state set through setSelect; it is false until set.
     */
    private boolean select;

    public String getPreview() {
        return preview;
    }

    public String getTab() {
        return tab;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
