/*
 * Holds one sticker record filled from JSON and exposes it through StickerInfo and plain getters
 * and setters. supplyModel converts the JSON fields that need more than a direct copy: the area
 * rectangle, the update time, a few numeric flags, the cover URL and the spread info. Several
 * getters work something out instead of returning a field. The image URL prefers cover over the
 * deprecated original, thumbnails fall back to that URL, and remote config values can replace
 * ralreLin and the style template. Integer codes such as isTemplate, isHD and state become
 * booleans by comparison with fixed values.
 */
package com.bratelio.sticker.pojo;

import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.sticker.api.OnlineStickerApi;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.moudle.maker.StickerTemplate;

import app.superman.config.ConfigProvider;

import app.deeplink2.DynamicLinks;

import sticker.info.StickerInfo;

import java.util.Date;
import java.util.List;

import app.util2.Logger;

import org.json.JSONObject;

import ad.nowater.SpreadHelper;

import app.util.StringUtils;

public class OnlineSticker extends JsonModels implements StickerInfo {
    private static final String TAG = "OnlineSticker";

    private String id;
    /*full text*/
    private String fullText;
    private String textField;
    @Deprecated
    private String original;
    private String cover;
    private String thumbnail;
    private List<String> emojis;
    private List<String> aiTags;
    private long size;
    private String authorName;
    private String authorId;
    private String authorAvatar;
    private String info;
    private String shareLink;
    private String shortId;
    private String styleId;
    private String styleContent;
    private boolean valid;
    private String portal;
    private String signedUrl;
    private float score;
    private long thumbup;
    private long favor;
    private long contentLang;
    private String classification;
    private long lCount;  // likeCount
    private long dCount;  // downloadCount
    private long sCount;  // shareCount
    private long rCount;  // reportCount
    private long cCount;
    private long bCount;
    private int allowSearch;
    private int anim = 0;
    private String ralreLin;
    private int vipLevel;
    private int state;
    private int diyFlag;
    private int isTemplate;
    private int isDelete;
    private int isHD;
    private int isTg;
    private int isFeature;
    private int artist;
    private List<String> tags;
    private String templateId;
    /**
     * Drives getCreateTime. supplyModel sets it from the JSON updateTime value, or to the time of
     * parsing when that key is absent.
     */
    private Date updateTime;

    /**
     * These fields are transient, so Java serialization does not write them. They hold client-side
     * state rather than stored sticker data.
     */
    private transient SpreadHelper.SpreadInfo sdSpreadInfo;
    /**
     * Filled in place by supplyModel from the JSON area object. The Rect stays empty when the JSON
     * has no area.
     */
    private transient Rect area = new Rect();
    private transient Extras extras = new Extras();

    public OnlineSticker() {
    }

    public OnlineSticker(Sticker sticker) {
        // imageFileName must be non-null. Every ".webp" occurrence is removed, so "abc.webp" gives
        // id "abc", which generateSaveId turns back into "abc.webp".
        this.id = sticker.imageFileName.replace(".webp", "");
        this.emojis = sticker.emojis;
        this.size = sticker.size;
    }

    /**
     * The StickerInfo methods read through the public getters, not the fields, so a subclass that
     * overrides those getters changes what these methods return.
     */
    @Override
    public long generateCreateTime() {
        return getCreateTime();
    }

    @Override
    public String generateShortId() {
        return getShortId();
    }

    public String generateSaveId() {
        // Adds back the extension that the Sticker constructor strips from the file name.
        return getId() + ".webp";
    }

    @Override
    public Uri generateSecondUri() {
        // Uses the thumbnail when it is non-empty, otherwise the cover or original URL; see
        // getThumbWithSize.
        return Uri.parse(getThumbWithSize(ThumbSize.LARGE));
    }

    @Override
    public Uri generateStickerUri() {
        return Uri.parse(getOriginal());
    }

    @Override
    public String generateStickerId() {
        return getId();
    }

    @Override
    public String generateAuthName() {
        return getAuthorName();
    }

    public Extras getExtras() {
        // Recreates the object when the field is null, so callers always get a non-null Extras
        // even when the field initializer did not run for this instance.
        if (extras == null) extras = new Extras();

        return extras;
    }

    public long getCreateTime() {
        // Without an update time the current clock is returned, so repeated calls on such a
        // sticker give growing values.
        if (updateTime != null) {
            return updateTime.getTime();
        }

        return System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public List<String> getAiTags() {
        return aiTags;
    }

    public String getAuthorName() {
        return authorName;
    }

    public long getSize() {
        return size;
    }

    public String getFullText() {
        return fullText;
    }

    public String getInfo() {
        return info;
    }

    public String getPortal() {
        return portal;
    }

    public String getShortId() {
        return shortId;
    }

    public String getShareLink() {
        return shareLink;
    }

    /**
     * A non-empty remote config value overrides the per-sticker ralreLin for every sticker.
     */
    public String getRalreLin() {
        if (!StringUtils.isEmpty(ConfigProvider.getProviderValue("sticker_ralrelin_name")))
            return ConfigProvider.getProviderValue("sticker_ralrelin_name");

        return ralreLin;
    }

    public String getOriginal() {
        // A non-empty cover always wins. The deprecated original is the fallback for a null or
        // empty cover, which includes JSON without a cover key, because supplyModel stores
        // optString's empty string.
        if (!StringUtils.isEmpty(cover)) return cover;
        return original;
    }

    public String getCover() {
        return cover;
    }

    @Nullable
    public StickerTemplate getStickerTemplate() {
        try {
            // A non-empty debug_style_tmpl config value replaces this sticker's own styleContent,
            // so every sticker gets the same template while it is set.
            if (!StringUtils.isEmpty(ConfigProvider.getProviderValue("debug_style_tmpl")))
                return createModel(ConfigProvider.getProviderValue("debug_style_tmpl"), StickerTemplate.class);
            // Any failure while parsing, including a null or malformed styleContent, is caught and
            // turns into a null template, as @Nullable states.
            return createModel(styleContent, StickerTemplate.class);
        } catch (Throwable throwable) {
            return null;
        }
    }

    public String getThumb() {
        return thumbnail;
    }

    public Rect getArea() {
        return area;
    }

    public String getAuthorId() {
        return authorId;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public int getAllowSearch() {
        return allowSearch;
    }

    public long getlCount() {
        return lCount;
    }

    public long getdCount() {
        return dCount;
    }

    public long getsCount() {
        return sCount;
    }

    public long getcCount() {
        return cCount;
    }

    public long getbCount() {
        return bCount;
    }

    public long getrCount() {
        return rCount;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isValid() {
        return valid;
    }

    public float getScore() {
        return score;
    }

    public long getThumbup() {
        return thumbup;
    }

    public long getFavor() {
        return favor;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public int getAnim() {
        return anim;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getUrl() {
        return getOriginal();
    }

    public SpreadHelper.SpreadInfo getSdSpreadInfo() {
        return sdSpreadInfo;
    }

    public void setSdSpreadInfo(SpreadHelper.SpreadInfo sdSpreadInfo) {
        this.sdSpreadInfo = sdSpreadInfo;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public int getState() {
        return state;
    }

    public int getDiyFlag() {
        return diyFlag;
    }

    @Override
    public boolean isDiyFlag() {
        // Only the value 1 counts. Any other code, including 0, means false.
        return getDiyFlag() == 1;
    }


    public int getIsTemplate() {
        return isTemplate;
    }

    public boolean isStyleDiy() {
        // A non-empty styleId is enough; styleContent is not checked.
        return !StringUtils.isEmpty(getStyleId());
    }

    @Override
    public boolean isTemplateSticker() {
        // Codes 1 and 3 both mark a template sticker; 0, 2 and any other value do not. showDiy and
        // hadHdDiySpreadInfo use the same pair.
        return getIsTemplate() == 1 || getIsTemplate() == 3;
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isPrivateSticker() {
        // A state of exactly 300 marks the sticker private; other states are not told apart here.
        return getState() == 300;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public boolean isDeleteSticker() {
        return isDelete == 1;
    }

    public int getIsHD() {
        return isHD;
    }

    @Override
    public boolean isHdSticker() {
        return getIsHD() == 1;
    }

    public int getIsFeature() {
        return isFeature;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public String getTextField() {
        return textField;
    }

    public int getIsTg() {
        return isTg;
    }

    public long getContentLang() {
        return contentLang;
    }

    @NonNull
    public String getShareId() {
        return getId();
    }

    @NonNull
    public DynamicLinks.LinkType getShareType() {
        return DynamicLinks.LinkType.STICKER;
    }

    @NonNull
    public String getShareShortId() {
        return getShortId();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setAiTags(List<String> aiTags) {
        this.aiTags = aiTags;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPortal(String portal) {
        this.portal = portal;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public void setRalreLin(String ralreLin) {
        this.ralreLin = ralreLin;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorAvatar(String authorAvatar) {
        this.authorAvatar = authorAvatar;
    }

    public void setAllowSearch(int allowSearch) {
        this.allowSearch = allowSearch;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setFavor(long favor) {
        this.favor = favor;
    }

    public void setThumbup(long thumbup) {
        this.thumbup = thumbup;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setlCount(long lCount) {
        this.lCount = lCount;
    }

    public void setdCount(long dCount) {
        this.dCount = dCount;
    }

    public void setsCount(long sCount) {
        this.sCount = sCount;
    }

    public void setrCount(long rCount) {
        this.rCount = rCount;
    }

    public void setcCount(long cCount) {
        this.cCount = cCount;
    }

    public void setbCount(long bCount) {
        this.bCount = bCount;
    }

    public void setArea(Rect area) {
        this.area = area;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public long operate(OnlineStickerApi.StickerOperation op, String md5) {
        // Each case post-increments, so it returns the count before the change: with lCount 5,
        // LIKE returns 5 and leaves lCount at 6.
        switch (op) {
            case LIKE:
                return lCount++;
            case DOWNLOAD:
                return dCount++;
            case SHARE:
                return sCount++;
            case REPORT:
                return rCount++;
            // Any other operation returns 0 and changes no counter. cCount and bCount have no
            // operation here.
            default:
                break;
        }

        return 0;
    }

    public boolean showDiy() {
        // True for template codes 1 or 3, or whenever textField is non-empty, whatever the
        // template code is. The debug log is written only for stickers that show it.
        boolean show = getIsTemplate() == 1 || getIsTemplate() == 3 || !StringUtils.isEmpty(getTextField());
        if (show) {
            Logger.debug(TAG, "sticker show diy id = " + getId() + " url = " + getOriginal() + " tid = " + getIsTemplate() + " textField = " + getTextField());
        }
        return show;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDiyFlag(int diyFlag) {
        this.diyFlag = diyFlag;
    }

    public void setIsTemplate(int isTemplate) {
        this.isTemplate = isTemplate;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsHD(int isHD) {
        this.isHD = isHD;
    }

    public void setIsFeature(int isFeature) {
        this.isFeature = isFeature;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public void setIsTg(int isTg) {
        this.isTg = isTg;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public String getClassification() {
        return classification;
    }

    public String getAuthorTypeName() {
        // artist code 1 gives "VUser"; every other code gives "User".
        return isArtist() ? "VUser" : "User";
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public int getArtist() {
        return artist;
    }

    public void setArtist(int artist) {
        this.artist = artist;
    }

    public boolean isArtist() {
        return artist == 1;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getThumbWithSize(ThumbSize size) {
        // Returns the thumbnail when non-empty, else getOriginal, which can itself be null or
        // empty.
        if (!StringUtils.isEmpty(thumbnail)) return thumbnail;

        return getOriginal();
    }

    @Override
    protected void supplyModel(JSONObject json) throws Exception {
        try {
            JSONObject area = json.optJSONObject("area");
            // Without an area object the existing Rect is left unchanged.
            if (area != null) {
                this.area.left = area.optInt("x", 0);
                this.area.top = area.optInt("y", 0);
                // w and h are widths, so right = left + w. A missing w defaults to 512 - x, which
                // puts the right edge at 512: {"x":10,"y":20,"w":100} gives left 10, top 20, right
                // 110, bottom 512.
                this.area.right = area.optInt("w", 512 - this.area.left) + this.area.left;
                this.area.bottom = area.optInt("h", 512 - this.area.top) + this.area.top;
            }

            // A missing updateTime becomes the parse time, so getCreateTime for such a sticker
            // stays fixed from then on.
            this.updateTime = new Date(json.optLong("updateTime", System.currentTimeMillis()));

            this.anim = json.optInt("anim", 0);
            this.allowSearch = json.optInt("allowSearch", 0);
            // thumbup and favor are read as ints and widened into the long fields. Missing keys
            // give 0; a missing valid gives false.
            this.thumbup = json.optInt("thumbup", 0);
            this.favor = json.optInt("favor", 0);
            this.valid = json.optBoolean("valid", false);

            // optString returns an empty string for a missing key, which getOriginal treats as no
            // cover.
            this.cover = json.optString("cover");
            this.classification = json.optString("classification");
            this.cover = json.optString("cover");

            // SpreadHelper reads the spread info from the same JSON; hadHdDiySpreadInfo later
            // checks its key and value.
            sdSpreadInfo = SpreadHelper.findSpreadInfo(json);
        } catch (Throwable e) {
            // The error is logged and swallowed. Fields assigned before the failure keep their new
            // values, and the rest keep their old ones.
            Logger.e(TAG, "supplyModel: ", e);
        }
    }

    @Override
    public String toString() {
        return "OnlineSticker{" +
                "id='" + id + '\'' +
                ", original='" + original + '\'' +
                ", cover='" + cover + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", emojis=" + emojis +
                ", authorName='" + authorName + '\'' +
                ", size=" + size +
                ", likeCount=" + lCount +
                ", anim=" + anim +
                ", vipLevel=" + vipLevel +
                ", downloadCount=" + dCount +
                ", shareCount=" + sCount +
                ", reportCount=" + rCount +
                ", cCount=" + cCount +
                ", bCount=" + bCount +
                ", shareLink='" + shareLink + '\'' +
                ", allowSearch='" + allowSearch + '\'' +
                ", shortId='" + shortId + '\'' +
                ", valid='" + valid + '\'' +
                ", score='" + score + '\'' +
                ", thumbup='" + thumbup + '\'' +
                ", favor='" + favor + '\'' +
                '}';
    }

    public boolean hadHdDiySpreadInfo() {
        if (sdSpreadInfo == null) {
            return false;
        }

        // Joins key and value with an underscore: key "isTemplate" with value "3" gives
        // "isTemplate_3", which matches. These are the same codes that isTemplateSticker and
        // isDiyFlag test on the sticker's own fields.
        String fullText = sdSpreadInfo.getKey() + "_" + sdSpreadInfo.getValue();
        return StringUtils.isSameText(fullText, "isTemplate_1") ||
                StringUtils.isSameText(fullText, "isTemplate_3") ||
                StringUtils.isSameText(fullText, "diyFlag_1");


    }

    /**
     * Size choices for thumbnail requests. Each constant carries the number returned by getSize.
     */
    public enum ThumbSize {
        MEDIUM(150),
        LARGE(300),
        ;

        private final int size;

        ThumbSize(int size) {

            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }
}
