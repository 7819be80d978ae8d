/*
 * Holds one group record as plain fields, each with its own getter and setter, and extends
 * JsonModels. User builds one from the string under its JSON "group" key through createModel.
 * Nothing here validates or links the fields, so state, contentLang and type keep whatever number
 * was last set, or zero by default.
 */
package com.calrolin.uc;

import com.calrolin.common.data.JsonModels;

public class Group extends JsonModels {

    private String id;
    private String name;
    private long state;
    private long contentLang;

    private long type;

    private String waLink;
    private String fbLink;

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public String getId() {
        return id;
    }

    public long getState() {
        return state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getContentLang() {
        return contentLang;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getWaLink() {
        return waLink;
    }

    public void setWaLink(String waLink) {
        this.waLink = waLink;
    }

    public String getFbLink() {
        return fbLink;
    }

    public void setFbLink(String fbLink) {
        this.fbLink = fbLink;
    }

    @Override
    public String toString() {
        // Only the four string fields are quoted, so a null id prints as id='null' instead of
        // throwing.
        return "Group{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                ", contentLang=" + contentLang +
                ", type=" + type +
                ", waLink='" + waLink + '\'' +
                ", fbLink='" + fbLink + '\'' +
                '}';
    }
}
