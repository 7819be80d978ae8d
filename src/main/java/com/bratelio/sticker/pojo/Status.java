/*
 * Media item description holding a path, pixel size, rotation, creation time and a media type
 * code. The aspect ratio is derived from the stored size with a square fallback, while the video
 * check reads the path rather than the stored type code.
 */
package com.bratelio.sticker.pojo;

import com.calrolin.common.data.JsonModels;

import app.util.MediaUtils;

public class Status extends JsonModels {
    /**
     * Codes for mediaType; only TYPE_IMAGE is applied automatically, as the field's default.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_GIF = 2;
    private String path;
    private int width;
    private int height;
    private int rotation;
    private long createTime;
    /**
     * No constructor sets this, so it stays TYPE_IMAGE until setMediaType is called.
     */
    private int mediaType = TYPE_IMAGE;

    public Status(String path) {
        this.path = path;
    }

    /**
     * Width, height and rotation are stored as given, with no swap of sides for rotation.
     */
    public Status(String path, int width, int height, int rotation) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    public Status(String path, int width, int height, int rotation, long createTime) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getHeight() {
        return height;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getPath() {
        return path;
    }

    /**
     * Returns height over width as a float: 1080 wide by 1920 high gives 1920 / 1080 ≈ 1.78. If
     * either side is 0 the result is 1, which avoids dividing by zero.
     */
    public float getRatio() {
        if (width == 0 || height == 0) {
            return 1f;
        }
        return height * 1f / width;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Decided by MediaUtils from the path, independent of the mediaType field.
     */
    public boolean isVideo() {
        return MediaUtils.isVideo(path);
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "Status{" +
                "path='" + path + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ", createTime=" + createTime +
                ", mediaType=" + mediaType +
                '}';
    }
}
