/*
 * Wraps an existing OnlineSticker and adds a Material, a mix text and an optional Bitmap, so mix
 * data can travel with a sticker through code that expects an OnlineSticker. Most getters and
 * setters are overridden to forward to the wrapped sticker. Reads and writes therefore hit that
 * one shared object, and anyone else holding it sees the changes. Inherited methods built on those
 * getters, such as isTemplateSticker, showDiy, isPrivateSticker, generateStickerUri,
 * generateSaveId and getShareId, also answer for the wrapped sticker. Members not overridden here
 * act on this object's own fields, which the constructor leaves at their defaults.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.sticker.api.OnlineStickerApi;

import com.bratelio.sticker.moudle.maker.Material;

import java.util.Date;
import java.util.List;

import ad.nowater.SpreadHelper;

public class OnlineStickerMix extends OnlineSticker {
    private @NonNull
    OnlineSticker mWrapper;
    private @NonNull
    Material mMaterial;
    private @NonNull
    String mMixText;
    /**
     * Stays null until setMixBitmap is called; it is held by reference.
     */
    private Bitmap mBitmap;

    /**
     * The implicit no-argument super constructor leaves this object's own sticker fields empty.
     * All sticker data comes from the wrapper, and the three arguments are stored as given.
     */
    public OnlineStickerMix(OnlineSticker wrapper, Material material, String mixText) {
        mWrapper = wrapper;
        mMaterial = material;
        mMixText = mixText;
    }

    @Override
    public Extras getExtras() {
        // Returns the wrapper's Extras, so extras set through the mix and through the wrapper are
        // the same object.
        return mWrapper.getExtras();
    }

    @Override
    public String getId() {
        return mWrapper.getId();
    }

    @Override
    public List<String> getEmojis() {
        return mWrapper.getEmojis();
    }

    @Override
    public long getCreateTime() {
        // The wrapper's update time in milliseconds, or the current clock when the wrapper has
        // none.
        return mWrapper.getCreateTime();
    }

    @Override
    public String getAuthorName() {
        return mWrapper.getAuthorName();
    }

    @Override
    public long getSize() {
        return mWrapper.getSize();
    }

    @Override
    public String getInfo() {
        return mWrapper.getInfo();
    }

    @Override
    public String getPortal() {
        return mWrapper.getPortal();
    }

    @Override
    public String getShortId() {
        return mWrapper.getShortId();
    }

    @Override
    public String getShareLink() {
        return mWrapper.getShareLink();
    }

    @Override
    public String getOriginal() {
        // The wrapper's cover-before-original rule decides the URL. Through getOriginal, it also
        // feeds the inherited generateStickerUri and showDiy.
        return mWrapper.getOriginal();
    }

    @Override
    public String getCover() {
        return mWrapper.getCover();
    }

    @Override
    public Rect getArea() {
        // Returns the wrapper's own Rect instance, so changing its bounds changes the wrapped
        // sticker's area too.
        return mWrapper.getArea();
    }

    @Override
    public String getAuthorId() {
        return mWrapper.getAuthorId();
    }

    @Override
    public String getAuthorAvatar() {
        return mWrapper.getAuthorAvatar();
    }

    @Override
    public int getAllowSearch() {
        return mWrapper.getAllowSearch();
    }

    @Override
    public int getAnim() {
        return mWrapper.getAnim();
    }

    @Override
    public long getlCount() {
        return mWrapper.getlCount();
    }

    @Override
    public long getdCount() {
        return mWrapper.getdCount();
    }

    @Override
    public long getsCount() {
        return mWrapper.getsCount();
    }

    @Override
    public long getrCount() {
        return mWrapper.getrCount();
    }

    @Override
    public String getThumbnail() {
        return mWrapper.getThumbnail();
    }

    @Override
    public void setThumbnail(String thumbnail) {
        // Writes to the wrapper, so the thumbnail change shows in the wrapper's getThumbWithSize
        // and in this object's.
        mWrapper.setThumbnail(thumbnail);
    }

    @Override
    public boolean isValid() {
        return mWrapper.isValid();
    }

    @Override
    public float getScore() {
        return mWrapper.getScore();
    }

    @Override
    public String getUrl() {
        return mWrapper.getUrl();
    }

    @Override
    public String getThumbWithSize(ThumbSize size) {
        // Chooses between the wrapper's thumbnail and its cover or original, never this object's
        // fields.
        return mWrapper.getThumbWithSize(size);
    }

    @Override
    public boolean hadHdDiySpreadInfo() {
        // Checks the wrapper's spread info, which supplyModel and setSdSpreadInfo on the wrapper
        // fill in.
        return mWrapper.hadHdDiySpreadInfo();
    }

    @Override
    public long getThumbup() {
        return mWrapper.getThumbup();
    }

    @Override
    public long getFavor() {
        return mWrapper.getFavor();
    }

    @Override
    public String getAuthorTypeName() {
        return mWrapper.getAuthorTypeName();
    }

    @Override
    public Date getUpdateTime() {
        return mWrapper.getUpdateTime();
    }

    @Override
    public long operate(OnlineStickerApi.StickerOperation op, String md5) {
        // The counter is incremented on the wrapper: with a wrapper lCount of 2, LIKE returns 2,
        // and both objects then report 3.
        return mWrapper.operate(op, md5);
    }

    @Override
    public String getClassification() {
        return mWrapper.getClassification();
    }

    @Override
    public void setSize(long size) {
        mWrapper.setSize(size);
    }

    @Override
    public void setId(String id) {
        // Changes the wrapper's id, which the inherited generateSaveId and getShareId read back
        // through getId.
        mWrapper.setId(id);
    }

    @Override
    public void setEmojis(List<String> emojis) {
        mWrapper.setEmojis(emojis);
    }

    @Override
    public void setUpdateTime(Date updateTime) {
        mWrapper.setUpdateTime(updateTime);
    }

    @Override
    public void setAuthorName(String authorName) {
        mWrapper.setAuthorName(authorName);
    }

    @Override
    public void setInfo(String info) {
        mWrapper.setInfo(info);
    }

    @Override
    public void setPortal(String portal) {
        mWrapper.setPortal(portal);
    }

    @Override
    public void setShortId(String shortId) {
        mWrapper.setShortId(shortId);
    }

    @Override
    public void setShareLink(String shareLink) {
        mWrapper.setShareLink(shareLink);
    }

    @Override
    public void setOriginal(String original) {
        mWrapper.setOriginal(original);
    }

    @Override
    public void setCover(String cover) {
        mWrapper.setCover(cover);
    }

    @Override
    public void setArea(Rect area) {
        mWrapper.setArea(area);
    }

    @Override
    public void setAuthorId(String authorId) {
        mWrapper.setAuthorId(authorId);
    }

    @Override
    public void setAuthorAvatar(String authorAvatar) {
        mWrapper.setAuthorAvatar(authorAvatar);
    }

    @Override
    public void setAllowSearch(int allowSearch) {
        mWrapper.setAllowSearch(allowSearch);
    }

    @Override
    public void setAnim(int anim) {
        mWrapper.setAnim(anim);
    }

    @Override
    public void setValid(boolean valid) {
        mWrapper.setValid(valid);
    }

    @Override
    public void setScore(float score) {
        mWrapper.setScore(score);
    }

    @Override
    public void setThumbup(long thumbup) {
        mWrapper.setThumbup(thumbup);
    }

    @Override
    public void setFavor(long favor) {
        mWrapper.setFavor(favor);
    }

    @Override
    public void setlCount(long lCount) {
        mWrapper.setlCount(lCount);
    }

    @Override
    public void setdCount(long dCount) {
        mWrapper.setdCount(dCount);
    }

    @Override
    public void setsCount(long sCount) {
        mWrapper.setsCount(sCount);
    }

    @Override
    public void setrCount(long rCount) {
        mWrapper.setrCount(rCount);
    }

    @Override
    public String getSignedUrl() {
        return mWrapper.getSignedUrl();
    }

    @Override
    public void setSignedUrl(String signedUrl) {
        mWrapper.setSignedUrl(signedUrl);
    }

    @Override
    public int getState() {
        return mWrapper.getState();
    }

    @Override
    public void setState(int state) {
        mWrapper.setState(state);
    }

    @Override
    public int getIsTemplate() {
        // The inherited isTemplateSticker and showDiy call this, so template codes 1 and 3 are
        // tested on the wrapper's value.
        return mWrapper.getIsTemplate();
    }

    @Override
    public void setIsTemplate(int isTemplate) {
        mWrapper.setIsTemplate(isTemplate);
    }

    @Override
    public String getStyleId() {
        return mWrapper.getStyleId();
    }

    @Override
    public String getTextField() {
        return mWrapper.getTextField();
    }

    @Override
    public void setTextField(String textField) {
        mWrapper.setTextField(textField);
    }

    @Override
    public int getIsHD() {
        // Also used by the inherited isHdSticker, which tests the wrapper's code against 1.
        return mWrapper.getIsHD();
    }

    @Override
    public void setIsHD(int isHD) {
        mWrapper.setIsHD(isHD);
    }

    @Override
    public void setStyleId(String styleId) {
        mWrapper.setStyleId(styleId);
    }

    @Override
    public String getTemplateId() {
        return mWrapper.getTemplateId();
    }

    @Override
    public void setTemplateId(String templateId) {
        mWrapper.setTemplateId(templateId);
    }

    @Override
    public List<String> getTags() {
        return mWrapper.getTags();
    }

    @Override
    public void setTags(List<String> tags) {
        mWrapper.setTags(tags);
    }

    @Override
    public int getVipLevel() {
        return mWrapper.getVipLevel();
    }

    @Override
    public void setVipLevel(int vipLevel) {
        mWrapper.setVipLevel(vipLevel);
    }

    @Override
    public SpreadHelper.SpreadInfo getSdSpreadInfo() {
        // Reads and writes the spread info on the wrapper, so it stays consistent with the
        // forwarded hadHdDiySpreadInfo.
        return mWrapper.getSdSpreadInfo();
    }

    @Override
    public void setSdSpreadInfo(SpreadHelper.SpreadInfo info) {
        mWrapper.setSdSpreadInfo(info);
    }

    @Override
    public void setClassification(String classification) {
        mWrapper.setClassification(classification);
    }

    @Override
    public void setContentLang(long lang) {
        mWrapper.setContentLang(lang);
    }

    @Override
    public long getContentLang() {
        return mWrapper.getContentLang();
    }

    @Override
    public int getArtist() {
        return mWrapper.getArtist();
    }

    @Override
    public void setArtist(int artist) {
        mWrapper.setArtist(artist);
    }

    @Override
    public boolean isArtist() {
        return mWrapper.isArtist();
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public String getMixText() {
        return mMixText;
    }

    public Bitmap getMixBitmap() {
        // Null until setMixBitmap has been called.
        return mBitmap;
    }

    public void setMixBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
