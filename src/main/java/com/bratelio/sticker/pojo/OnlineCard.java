/*
 * Models one content card built through JsonModels: ids, names and titles, integer state, type,
 * style and position, a language value, preview and data lists of OnlineCardItem, images and an
 * action. The supplyModel hook fills updateTime from the JSON "updateTime" milliseconds, falling
 * back to the current time. CardDataType maps integer codes to named card kinds and falls back to
 * OTHER for any unlisted code. Each card starts with its own Extras object, and because Extras
 * compares by identity, no two cards' extras are ever equal.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import app.util2.Logger;

public class OnlineCard extends JsonModels {

    private static final String TAG = "OnlineCard";
    private String id;
    private String name;

    private String title;
    private String subtitle;

    private int state;

    private int type;

    private int style;

    private String action;

    private int position;

    private long contentLang;

    private List<OnlineCardItem> previews;//大图
    private List<OnlineCardItem> datas;

    private transient Date updateTime;

    private String titleImageUrl;
    private String poster;
    private String actionName;
    /**
     * The field initializer runs for both constructors, so every card starts with its own non-null
     * Extras until setExtrasData replaces it, possibly with null.
     */
    private transient Extras extrasData = new Extras();


    public OnlineCard() {
    }

    /**
     * Substitutes an immutable empty list for null, so callers can iterate without a null check,
     * but adding to that result throws UnsupportedOperationException. getDatas, by contrast,
     * returns null as is.
     */
    public List<OnlineCardItem> getPreviews() {
        return previews == null ? Collections.emptyList() : previews;
    }

    /**
     * optLong returns the fallback when the key is missing or its value is not numeric. So
     * {"updateTime":1000} gives a date 1000 ms after the epoch, while a missing key gives the
     * current time. Any Throwable is logged rather than rethrown, which leaves updateTime
     * unchanged.
     */
    @Override
    protected void supplyModel(JSONObject jsonObject) throws Exception {
        try {
            long updateTimeInt = jsonObject.optLong("updateTime", System.currentTimeMillis());
            this.updateTime = new Date(updateTimeInt);
        } catch (Throwable e) {
            Logger.error(TAG, "supplyModel: ", e);
        }
    }

    /**
     * 卡片的数据类型
     *
     */
    public enum CardDataType {
        AD(0), // 广告card
        PACK(1),
        STICKER(2),
        USER(3),
        PRESET(4),
        TOOLS(5),
        FB(6),
        OTHER(100); // 默认值

        /**
         * Set once from the constant's declaration and never changed afterwards.
         */
        private int mType;

        CardDataType(int mType) {
            this.mType = mType;
        }

        /**
         * Overloads the generated valueOf(String) with a lookup by code, testing each constant in
         * declaration order. Any unlisted code, such as 7 or -1, returns OTHER, and so does 100,
         * which is OTHER's own code.
         */
        public static CardDataType valueOf(int mType) {
            if (AD.typeValue() == mType) {
                return AD;
            } else if (PACK.typeValue() == mType) {
                return PACK;
            } else if (STICKER.typeValue() == mType) {
                return STICKER;
            } else if (USER.typeValue() == mType) {
                return USER;
            } else if (PRESET.typeValue() == mType) {
                return PRESET;
            } else if (TOOLS.typeValue() == mType) {
                return TOOLS;
            } else if (FB.typeValue() == mType) {
                return FB;
            }
            return OTHER;
        }

        public int typeValue() {
            return this.mType;
        }
    }

    /**
     * Sets only style; every other field keeps its default except extrasData, which its
     * initializer still fills.
     */
    public OnlineCard(int style) {
        this.style = style;
    }


    public String getAction() {
        return action;
    }

    public String getActionName() {
        return actionName;
    }

    public long getContentLang() {
        return contentLang;
    }

    public List<OnlineCardItem> getDatas() {
        return datas;
    }

    public Extras getExtrasData() {
        return extrasData;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPoster() {
        return poster;
    }

    public int getState() {
        return state;
    }

    public int getStyle() {
        return style;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public int getType() {
        return type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setDatas(List<OnlineCardItem> datas) {
        this.datas = datas;
    }

    public void setExtrasData(Extras extrasData) {
        this.extrasData = extrasData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPreviews(List<OnlineCardItem> previews) {
        this.previews = previews;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints the previews and datas lists through their own toString, so previews shows "null"
     * here even though getPreviews returns an empty list.
     */
    @Override
    public java.lang.String toString() {
        return "OnlineCard{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", state=" + state +
                ", type=" + type +
                ", style=" + style +
                ", action='" + action + '\'' +
                ", position=" + position +
                ", contentLang=" + contentLang +
                ", previews=" + previews +
                ", datas=" + datas +
                ", updateTime=" + updateTime +
                ", titleImageUrl='" + titleImageUrl + '\'' +
                ", poster='" + poster + '\'' +
                ", actionName='" + actionName + '\'' +
                ", extrasData=" + extrasData +
                '}';
    }

}
