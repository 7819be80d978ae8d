/*
 * Data holder for a sticker tab: a title, a tag, a flag and a list of child tags, with getters,
 * setters and a readable toString. The no-argument constructor leaves every field null until the
 * setters fill them.
 */
package com.bratelio.sticker.moudle.stickers;

import com.calrolin.common.data.JsonModels;

import java.util.List;

public class TabTag extends JsonModels {

    private String title;
    private String tag;
    private String flag;
    private List<String> childTags;

    public TabTag() {

    }

    /**
     * The argument order is title, tag, flag, childTags; the list reference is stored as given, so
     * later changes by the caller show up here.
     */
    public TabTag(String title, String tag, String flag, List<String> childTags) {
        this.title = title;
        this.tag = tag;
        this.childTags = childTags;
        this.flag = flag;
    }

    public List<String> getChildTags() {
        return childTags;
    }

    public String getFlag() {
        return flag;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setChildTags(List<String> childTags) {
        this.childTags = childTags;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, and null fields print as null.
        return "TabTag{" +
                "title='" + title + '\'' +
                ", tag='" + tag + '\'' +
                ", flag='" + flag + '\'' +
                ", childTags=" + childTags +
                '}';
    }
}
