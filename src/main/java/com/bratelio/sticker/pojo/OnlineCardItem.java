package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One entry of a home card (OnlineCard previews/datas): a pack, sticker list or user with its
 * title, icon, preview images, count and the link it opens. updateTime comes in as milliseconds
 * and is read in supplyModel, as OnlineCard does.
 */
public class OnlineCardItem extends JsonModels {
    private String title;
    private String subtitle;
    private String icon;
    private List<String> imgs;
    private long count;
    private String action;
    private transient Date updateTime;

    @Override
    protected void supplyModel(JSONObject jsonObject) throws Exception {
        updateTime = new Date(jsonObject.optLong("updateTime", System.currentTimeMillis()));
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getImgs() {
        return imgs == null ? Collections.emptyList() : imgs;
    }

    public long getCount() {
        return count;
    }

    public String getAction() {
        return action;
    }

    public Date getUpdateTime() {
        return updateTime;
    }
}
