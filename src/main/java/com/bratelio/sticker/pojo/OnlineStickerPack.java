/*
 * Holds one sticker pack as the server describes it: identity, download links, tray image, author,
 * stickers, counters and display flags. supplyModel fills the stickers, the author and a few
 * scalar fields from a JSON object, and missing timestamps fall back to the current time; every
 * other field is set through setters. The nested Sticker type chooses which image URL to show:
 * newThumb or thumbnail first, then cover, then original. The pack-level getThumb and
 * getLargeTrayImageFile build on that chain, and PojoUtils compares packs by identifier.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;
import android.text.TextUtils;

import com.calrolin.common.data.JsonModels;
import com.calrolin.uc.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.superman.config.ConfigProvider;

import org.json.JSONObject;

import app.util.StringUtils;

import app.util2.Assertions;

import app.util2.Logger;

public class OnlineStickerPack extends JsonModels {

    /**
     * State values compared against state. A new pack starts at STATE_PREPARE (0), and
     * isPrivatePack tests for STATE_DENY (300).
     */
    public static final int STATE_PREPARE = 0;
    public static final int STATE_DENY = 300;

    private static final String TAG = "OnlineStickerPack";
    private String identifier;
    private int state = STATE_PREPARE;

    private int anim=0;
    private long allowSearch;

    private String downloadUrl;
    private String name;
    private String trayImageFile;
    private long totalSize;
    private String signedUrl;
    private Date updateTime;
    private Date timestamp;
    private String type;
    private String shareLink;
    /**
     * Starts false, and supplyModel keeps it false when the "valid" key is absent.
     */
    private boolean valid = false;
    private String shortId;
    private long contentLang;

    /**
     * Starts as an empty list, but supplyModel and setStickers replace it wholesale. The list seen
     * later is whatever createModels or the caller handed in.
     */
    private List<Sticker> stickers = new ArrayList<>();
    private AuthorInfo authorInfo;


    private double score;
    private List<String> tags = new ArrayList<>();

    private Rating rating;
    private long dCount;
    private long sCount;
    private long lCount;

    private int isHD=0;

    private String signalUrl;
    private String telegramName;
    /**
     * Marked transient, so default Java serialization skips it. supplyModel never reads it.
     */
    private transient boolean isWhitelisted;
    /**
     * Also transient and not populated by supplyModel. getExtras guards against it being null.
     */
    private transient Extras extras = new Extras();

    private int dailyTopRank;
    /**
     * Only 1 marks a deleted pack for isDeletePack. Any other value, including the default 0,
     * counts as not deleted.
     */
    private int isDelete = 0;

    private String ralreLin;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getState() {
        // Logs on every read, and that includes each isPrivatePack call.
        Logger.debug(TAG, "OnlineStickerPack getState = "+state);
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getSignedUrl() {
        return signedUrl;
    }

    public void setSignedUrl(String signedUrl) {
        this.signedUrl = signedUrl;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getAnim() {
        return anim;
    }

    public void setAnim(int anim) {
        this.anim = anim;
    }

    public String getShortId() {
        return shortId;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public long getAllowSearch() {
        return allowSearch;
    }

    public void setAllowSearch(long allowSearch) {
        this.allowSearch = allowSearch;
    }

    public long getContentLang() {
        return contentLang;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    // The tray image file name (without extension) is the id of one of the pack's stickers.
    private Sticker findStickerFromTrayImage(){
        // Example: a tray path ending in /abc123.webp gives the last segment "abc123.webp". That
        // splits on the literal dot (the regex escapes it) into "abc123", and the first sticker
        // whose id equals "abc123" is returned.
        if(!TextUtils.isEmpty(trayImageFile)){
            Uri trayImageUri = Uri.parse(trayImageFile);
            String segment = trayImageUri.getLastPathSegment();
            if(!StringUtils.isEmpty(segment)){
                // A segment with no dot is kept whole. A segment like ".webp" yields an empty
                // first part, and "." yields an empty array, which is why both the length and the
                // emptiness are checked before searching.
                String[] splits = segment.split("\\.");
                if(splits.length > 0){
                    String trayStickerId = splits[0];
                    if(!TextUtils.isEmpty(trayStickerId)){
                        // Linear scan in list order; the first sticker with a matching id wins,
                        // and no match makes the method return null.
                        for (Sticker sticker:stickers) {
                            if(TextUtils.equals(sticker.getId(),trayStickerId)){
                                return sticker;
                            }
                        }
                    }
                }
            }

        }
        return null;
    }

    /**
     * Prefers the matched sticker's thumb, resolved through Sticker.getThumb, over the raw tray
     * path. Without a match the tray path is returned unchanged, null included.
     */
    public String getLargeTrayImageFile() {
        Sticker trayFromSticker = findStickerFromTrayImage();
        if(trayFromSticker!= null){
            return trayFromSticker.getThumb();
        }
        return trayImageFile;
    }

    /**
     * One sticker inside a pack; its getters pick among several image URLs.
     */
    public static class Sticker extends JsonModels{
        private String id;
        private String thumbnail;
        private String original;
        private String cover;

        /**
         * cover wins over original when it is non-empty. For example, cover "c.webp" and original
         * "o.webp" returns "c.webp".
         */
        public String getOriginal() {
            if(!StringUtils.isEmpty(cover)){
                return cover;
            }
            return original;
        }

        /**
         * Fallback chain is thumbnail, then cover, then original. With only original set, original
         * is returned.
         */
        public String getThumb() {
            if(!StringUtils.isEmpty(thumbnail)){
              return thumbnail;
            }
            return getOriginal();
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Sticker{" +
                    "thumbnail='" + thumbnail + '\'' +
                    ", original='" + original + '\'' +
                    ", id='" + id + '\'' +
                    '}';
        }

        @Override
        protected void supplyModel(JSONObject input) throws Exception {
            // Each key is copied only when present, so an absent key leaves that field's previous
            // value. A throw stops the remaining assignments and is caught here without
            // rethrowing.
            try {
                // newThumb takes precedence over thumbnail when both keys exist.
                if(input.has("newThumb")){
                    thumbnail = input.getString("newThumb");
                }else if(input.has("thumbnail")){
                    thumbnail = input.getString("thumbnail");
                }
                if(input.has("original")){
                    original = input.getString("original");
                }
                if(input.has("cover")){
                    cover = input.getString("cover");
                }
                if(input.has("id")){
                    id = input.getString("id");
                }

            }catch (Throwable e){

            }

        }

        /**
         * The size argument does not affect the result; this returns the same URL as getThumb.
         */
        public String getThumbWithSize(int samllSize) {
            return getThumb();
        }
    }

    /**
     * Author of a pack. The no-arg constructor keeps avartar and name at "", while the full
     * constructor stores whatever it is given, null included.
     */
    public static class AuthorInfo extends JsonModels {
        private String id;
        private String avartar = "";
        private String name = "";
        private String insName;
        private String fbName;
        private int artist;
        private String website;
        /**
         * artist is not a parameter, so it stays 0 (not an artist) until setArtist is called.
         */
        public AuthorInfo(String name ,String id ,String avartar ,String insName ,String fbName
        ,String website){
            this.name = name;
            this.id = id;
            this.avartar = avartar;
            this.fbName = fbName;
            this.insName = insName;
            this.website = website;
        }


        public AuthorInfo(){

        }

        public String getFbName() {
            return fbName;
        }

        public String getId() {
            return id;
        }

        public String getInsName() {
            return insName;
        }

        public String getAvartar() {
            return avartar;
        }

        public String getName() {
            return name;
        }

        public void setFbName(String fbName) {
            this.fbName = fbName;
        }

        public void setAvartar(String avartar) {
            this.avartar = avartar;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInsName(String insName) {
            this.insName = insName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setArtist(int artist) {
            this.artist = artist;
        }

        public int getArtist() {
            return artist;
        }

        /**
         * Only the value 1 marks an artist; getAuthorTypeName relies on this.
         */
        public boolean isArtist(){
            return artist == 1;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getWebsite() {
            return website;
        }

        @Override
        public String toString() {
            return "AuthorInfo{" +
                    "id='" + id + '\'' +
                    ", avartar='" + avartar + '\'' +
                    ", name='" + name + '\'' +
                    ", fbName='" + fbName + '\'' +
                    ", insName='" + insName + '\'' +
                    '}';
        }

        /**
         * Copies only id, name and avatar into the new User. The Instagram and Facebook names,
         * website and artist flag are not carried over.
         */
        public User buildUser(){
            User target = new User();
            target.setId(id);
            target.setName(name);
            target.setPhotoUrl(avartar);

            return target;
        }
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public AuthorInfo getAuthorInfo() {
        // The fallback AuthorInfo created on the next line is not stored in the field. Edits to it
        // are lost, and each such call yields a new instance.
        Assertions.checkNotNull(authorInfo);
        return authorInfo != null ? authorInfo : new AuthorInfo();
    }

    public void setAuthorInfo(AuthorInfo authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getAuthorTypeName(){
        // Reads the field directly, so a null author gives "User" without going through
        // getAuthorInfo.
        boolean isVuser = authorInfo != null && authorInfo.isArtist();
        return isVuser ? "VUser" : "User";
    }

    @Override
    public String toString() {
        return "OnlineStickerPack{" +
                "identifier='" + identifier + '\'' +
                ", state=" + state +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", name='" + name + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", totalSize=" + totalSize +
                ", signedUrl='" + signedUrl + '\'' +
                ", updateTime=" + updateTime +
                ", timestamp=" + timestamp +
                ", type='" + type + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", valid='" + valid + '\'' +
                ", shortId='" + shortId + '\'' +
                ", contentLang=" + contentLang +
                ", anim='" + anim + '\'' +
                ", stickers=" + stickers +
                ", authorInfo=" + authorInfo +
                ", score=" + score +
                ", tags=" + tags +
                ", rating=" + rating +
                ", dCount=" + dCount +
                ", sCount=" + sCount +
                ", lCount=" + lCount +
                ", isHD=" + isHD+
                ", isWhitelisted=" + isWhitelisted +
                ", extras=" + extras +
                '}';
    }

    /**
     * One URL per sticker in list order, each resolved by Sticker.getThumb. An empty sticker list
     * gives an empty result.
     */
    public List<String> getThumb() {
        List<String> thumb = new ArrayList<>();

        for (Sticker item:stickers) {
            thumb.add(item.getThumb());
        }

        return thumb;
    }

    public OnlineStickerPack(){

    }

    /**
     * Copies only identifier, name and total size from a local pack. All other fields keep their
     * defaults, for example state STATE_PREPARE and valid false.
     */
    public OnlineStickerPack(StickerPack pack) {
        this.identifier = pack.getIdentifier();
        this.name = pack.getName();
        this.totalSize = pack.getTotalSize();
    }

    @Override
    protected void supplyModel(JSONObject input) throws Exception {
        // Only the keys below are read here. A throw anywhere is logged and leaves the fields
        // assigned before it in place.
        try {
            // Nested author and sticker data are taken as strings, defaulting to "" when absent,
            // and parsed into models by JsonModels.
            authorInfo = JsonModels.createModel(input.optString("authorInfo",""),AuthorInfo.class);
            stickers = JsonModels.createModels(input.optString("stickers",""),Sticker.class);
            // A missing updateTime or timestamp becomes the current time at parse, not a zero
            // date.
            long update = input.optLong("updateTime",System.currentTimeMillis());
            updateTime = new Date(update);
            long opTime=input.optLong("timestamp",System.currentTimeMillis());
            anim = input.optInt("anim",0);
            score = input.optDouble("score",0);
            timestamp = new Date(opTime);
            valid =  input.optBoolean("valid",false);
            isHD = input.optInt("isHD",0);

            // optString without a default gives "" for a missing key, so these two end up empty
            // rather than null after parsing.
            telegramName=input.optString("telegramName");
            signalUrl=input.optString("signalUrl");
        }catch (Throwable e){
            Logger.error(TAG,"supplyModel: ",e);
        }
    }

    /**
     * Passes MEDIUM (150) or LARGE (300) to each sticker, and each sticker returns its plain thumb
     * regardless of size.
     */
    public List<String> getThumbWithSize(ThumbSize thumbSize) {
        List<String> thumb = new ArrayList<>();

        for (Sticker item:stickers) {
            thumb.add(item.getThumbWithSize(thumbSize.getSize()));
        }

        return thumb;
    }

    /**
     * Creates the Rating on first use so a pack without one can still record a rating. The value
     * is passed to Rating.rating unchanged.
     */
    public void addRating(int i) {
        if(rating == null){
            rating = new Rating();
        }
        rating.rating(i);
    }

    public Rating getRating() {
        return rating;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public long getdCount() {
        return dCount;
    }

    public void setdCount(long dCount) {
        this.dCount = dCount;
    }

    public long getsCount() {
        return sCount;
    }

    public void setsCount(long sCount) {
        this.sCount = sCount;
    }

    public long getlCount() {
        return lCount;
    }

    public void setlCount(long lCount) {
        this.lCount = lCount;
    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    /**
     * Re-creates extras when it is null and keeps that instance, so later calls return the same
     * object.
     */
    public Extras getExtras() {
        if(extras==null){
            extras = new Extras();
        }
        return extras;
    }

    public int getDailyTopRank() {
        return dailyTopRank;
    }

    public void setDailyTopRank(int dailyTopRank) {
        this.dailyTopRank = dailyTopRank;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getIsHD() {
        return this.isHD;
    }

    public void setIsHD(int hd) {
        this.isHD = hd;
    }

    public int getIsDelete() {
        return this.isDelete;
    }

    public boolean isDeletePack() {
        return this.isDelete == 1;
    }

    /**
     * Private means state equals STATE_DENY (300). The check goes through getState, so it also
     * logs.
     */
    public boolean isPrivatePack() {
        return this.getState() == OnlineStickerPack.STATE_DENY;
    }

    public void setIsDelete(int del) {
        this.isDelete = del;
    }

    public String getSignalUrl() {
        return signalUrl;
    }

    public void setSignalUrl(String signalUrl) {
        this.signalUrl = signalUrl;
    }

    public String getRalreLin() {
        // A non-empty remote config value "pack_ralrelin_name" overrides the per-pack ralreLin for
        // every pack.
        if(!StringUtils.isEmpty(ConfigProvider.getProviderValue("pack_ralrelin_name"))){
            return ConfigProvider.getProviderValue("pack_ralrelin_name");
        }else{
            return ralreLin;
        }
    }

    /**
     * signedUrl wins when non-empty; otherwise downloadUrl is returned, which may itself be null.
     */
    public String getUrl(){
        return StringUtils.isEmpty(signedUrl) ? downloadUrl : signedUrl;
    }

    public String getTelegramName() {
        return telegramName;
    }

    public void setTelegramName(String telegramName) {
        this.telegramName = telegramName;
    }

    public void setRalreLin(String ralreLin) {
        this.ralreLin = ralreLin;
    }

    /**
     * Sizes handed to Sticker.getThumbWithSize: MEDIUM is 150 and LARGE is 300.
     */
    public enum ThumbSize{
        MEDIUM(150),
        LARGE(300);

        private final int size;

        ThumbSize(int size) {
            this.size = size;
        }

        public int getSize() {
            return size;
        }
    }

}
