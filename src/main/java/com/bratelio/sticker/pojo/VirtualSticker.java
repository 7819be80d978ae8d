package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

/**
 * A sticker that exists only as an image path (a gallery pick, a cropped photo, a GIF), not as
 * an online or pack sticker. It may carry a second image path and the Tenor id it came from.
 */
public class VirtualSticker extends JsonModels {

    private final String path;
    private String secondPath;
    private String tenorId;

    public VirtualSticker(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The Tenor id when the sticker came from Tenor, else a name made from the image path. */
    public String getId() {
        return tenorId != null ? tenorId : Integer.toHexString(path.hashCode());
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public void setTenorId(String tenorId) {
        this.tenorId = tenorId;
    }
}
