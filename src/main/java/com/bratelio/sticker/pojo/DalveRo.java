/*
 * Sticker record on a JSON-model base that supplies StickerInfo values from its stored fields.
 * Identity rests on the file path, the lookup key on fingerprint or md5, and the URI on a file
 * wrapper built from the path. Several StickerInfo methods return fixed null or false values, so
 * through that interface callers get real data only for the URI, author, creation time and
 * template flag.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.calrolin.common.data.JsonModels;

import app.util.StringUtils;

import file.FileWrapper;

import sticker.info.StickerInfo;

public class DalveRo extends JsonModels implements StickerInfo {
    /**
     * Drives hashCode, equals and the sticker URI, so changing it after the record is stored in a
     * hash set or map changes where it is found.
     */
    private String path;
    private String md5;
    private String author;
    private String internalFileName;
    private String fingerPrint;
    private boolean isAnim;
    private int downloadCount;
    private String templateId;
    private long size;
    private long createTime;

    /**
     * Hash comes from path alone, matching equals. An empty or null path gives 0, so all such
     * records share one bucket.
     */
    @Override
    public int hashCode() {
        if (StringUtils.isEmpty(path)) {
            return 0;
        }
        return path.hashCode();
    }

    /**
     * Prefers the fingerprint and falls back to md5. A fingerprint of "" with md5 "ab12" yields
     * "ab12". If both are unset, md5 is returned as stored, possibly null.
     */
    public String obtainStickerKey() {
        if (!StringUtils.isEmpty(fingerPrint)) {
            return fingerPrint;
        }

        return md5;
    }

    /**
     * Two records are equal only when both carry the same non-empty path. A record with an empty
     * path equals nothing but itself.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof DalveRo && !StringUtils.isEmpty(path) && path.equals(((DalveRo) obj).path);
    }

    /**
     * The save id is the internal file name as stored, null if it was never set.
     */
    public String generateSaveId() {
        return getInternalFileName();
    }

    /**
     * Builds the URI on each call by wrapping the current path, so a later setPath changes later
     * URIs.
     */
    @Override
    public Uri generateStickerUri() {
        return FileWrapper.fromPath(getPath()).getUri();
    }

    @Override
    public Uri generateSecondUri() {
        return null;
    }

    @Override
    public String generateAuthName() {
        return getAuthor();
    }

    @Override
    public String generateStickerId() {
        return null;
    }

    @Override
    public String generateShortId() {
        return null;
    }

    @Override
    public long generateCreateTime() {
        return getCreateTime();
    }

    public boolean isStyleDiy() {
        return false;
    }

    /**
     * A record counts as a template sticker whenever templateId is non-empty.
     */
    @Override
    public boolean isTemplateSticker() {
        return !StringUtils.isEmpty(getTemplateId());
    }

    @Override
    public boolean isDiyFlag() {
        return false;
    }

    @Override
    public boolean isHdSticker() {
        return false;

    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public String getInternalFileName() {
        return internalFileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setInternalFileName(String internalFileName) {
        this.internalFileName = internalFileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String toString() {
        return "DalveRo{" +
                "path='" + path + '\'' +
                ", md5='" + md5 + '\'' +
                ", author='" + author + '\'' +
                ", internalFileName='" + internalFileName + '\'' +
                ", fingerPrint='" + fingerPrint + '\'' +
                ", isAnim=" + isAnim +
                ", downloadCount=" + downloadCount +
                ", templateId='" + templateId + '\'' +
                ", size=" + size +
                ", createTime=" + createTime +
                '}';
    }
}
