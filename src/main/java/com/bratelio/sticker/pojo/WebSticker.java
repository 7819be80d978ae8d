package com.bratelio.sticker.pojo;

import androidx.annotation.Nullable;

import com.calrolin.common.data.JsonModels;

import app.util.StringUtils;

public class WebSticker extends JsonModels {
    private String url;
    private String webUrl;

    public WebSticker(String url) {
        this.url = url;
    }

    @Override
    public int hashCode() {
        // Null and empty url both map to 0, keeping this consistent with equals.
        if (StringUtils.isEmpty(url)) {
            return 0;
        }
        return url.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // Equality depends only on url (webUrl is ignored), and a null url and an empty url both
        // are treated alike (both hash to 0), so such stickers count as equal.
        if (!(o instanceof WebSticker)) {
            return false;
        }
        String otherUrl = ((WebSticker) o).url;
        if (StringUtils.isEmpty(url)) {
            return StringUtils.isEmpty(otherUrl);
        }
        return url.equals(otherUrl);
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    @Override
    public String toString() {
        return "WebSticker{" +
                "url='" + url + '\'' +
                ", webUrl='" + webUrl + '\'' +
                '}';
    }
}
