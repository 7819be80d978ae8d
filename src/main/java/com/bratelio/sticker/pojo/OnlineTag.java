package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A tag of the online tag list (/r/t/tags, search hot words): its name, picture and icon.
 */
public class OnlineTag extends JsonModels {
    private String id;
    private String name;
    private String imageUrl;
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "OnlineTag{id='" + id + "', name='" + name + "', imageUrl='" + imageUrl + "', icon='" + icon + "'}";
    }
}
