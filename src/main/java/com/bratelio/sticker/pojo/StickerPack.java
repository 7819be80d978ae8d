/*
 * Sticker pack model that moves between JSON, Android parcels and in-app construction. fromJson
 * and toJson map fields to snake_case keys and nest Sticker entries, while writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. The list-based constructors
 * create user packs with a random "ugc_" or "gallery_" identifier, a placeholder publisher, this
 * app's package name and store links built from it. The avatar, the Extras and the cloud and
 * upload flags are left out of both toJson and the parcel.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.sticker2.StoreNavigator;

import com.calrolin.uc.UserCenter;

import config.AppConfig;

import app.analytics.ServiceLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CollectionUtils;
import app.util.StringUtils;

import sticker.helper.AppStoreUrlHelper;

import app.AppContext;

public class StickerPack implements Parcelable {
    private static final String TAG = "StickerPack";
    private String identifier;
    private String name;
    private String publisher;
    private String trayImageFile;
    /**
     * Defaults to "1". The full-field constructor keeps that default for an empty value, but
     * fromJson can overwrite it with an empty string.
     */
    private String imageDataVersion = "1";
    private boolean avoidCache = false;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String pkgName;
    private String iosAppStoreLink;
    private List<Sticker> stickers;
    private long totalSize;
    private String androidPlayStoreLink;
    private boolean isWhitelisted;
    /**
     * Transient and set only through setAvatar; it is not part of the JSON or the parcel.
     */
    private transient String avatar;

    /**
     * Upload status codes 1 to 4, with their key name below; none of them is 0.
     */
    public static final int EXT_UPLOAD_START = 1;
    public static final int EXT_UPLOAD_PROGRESS = 2;
    public static final int EXT_UPLOAD_SUCC = 3;
    public static final int EXT_UPLOAD_FAILED = 4;
    public static final String EXT_UPLOAD_STATUS = "upload_status";

    private transient Extras mExtras = new Extras();

    private boolean isCloudPack;
    private boolean isUploaded;
    private boolean animatedStickerPack;

    /**
     * Full-field constructor. An empty or null imageDataVersion becomes "1", other values are
     * stored as given, and stickers stays null until setStickers is called.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String imageDataVersion, boolean avoidCache, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String pkgName, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        if (StringUtils.isEmpty(imageDataVersion)) {
            this.imageDataVersion = "1";
        } else {
            this.imageDataVersion = imageDataVersion;
        }
        this.avoidCache = avoidCache;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.pkgName = pkgName;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Reads each field with opt getters, so missing string keys become "" and missing booleans
     * become false. "stickers" is read with getJSONArray, so a missing or non-array value throws a
     * JSONException out of this method.
     */
    public static StickerPack fromJson(JSONObject jsonObject) throws Exception {
        StickerPack stickerPack = new StickerPack();
        stickerPack.identifier = jsonObject.optString("identifier");
        stickerPack.name = jsonObject.optString("name");
        stickerPack.publisher = jsonObject.optString("publisher");
        stickerPack.trayImageFile = jsonObject.optString("tray_image_file");
        stickerPack.imageDataVersion = jsonObject.optString("image_data_version");
        stickerPack.avoidCache = jsonObject.optBoolean("avoid_cache");
        stickerPack.publisherEmail = jsonObject.optString("publisher_email");
        stickerPack.publisherWebsite = jsonObject.optString("publisher_website");
        stickerPack.privacyPolicyWebsite = jsonObject.optString("privacy_policy_website");
        stickerPack.licenseAgreementWebsite = jsonObject.optString("license_agreement_website");
        stickerPack.pkgName = jsonObject.optString("pkg_name");
        stickerPack.animatedStickerPack = jsonObject.optBoolean("animated_sticker_pack");

        JSONArray stickersJsonArray = jsonObject.getJSONArray("stickers");

        List<Sticker> stickers = new ArrayList<>();
        stickerPack.stickers = stickers;

        // Entries that are not JSON objects give null from optJSONObject, which makes
        // Sticker.fromJson throw, so they are skipped. The list can therefore be shorter than the
        // array.
        for (int i = 0; i < stickersJsonArray.length(); i++) {
            try {
                Sticker sticker = Sticker.fromJson(stickersJsonArray.optJSONObject(i));
                stickers.add(sticker);
            } catch (Exception ignore) {

            }
        }
        return stickerPack;
    }

    /**
     * Prefers the Android package name that PackOnlineInfo yields for pkgName when that is
     * non-empty, and otherwise returns pkgName itself. getKey always returns the raw field.
     */
    public String getPkgName() {
        if (!TextUtils.isEmpty(PackOnlineInfo.create(pkgName).getAndroidPkgName())) {
            return PackOnlineInfo.create(pkgName).getAndroidPkgName();
        }
        return pkgName;
    }

    /**
     * The placeholder publisher set by the list-based constructors is replaced by the current
     * user's name. Any other value, including null, is returned as is.
     */
    public String obtainPublisher() {
        if (!TextUtils.equals("TAP VIEW MORE ⬇️", publisher)) {
            return publisher;
        }
        return UserCenter.getInstance().getCurrentUser().getName();
    }

    /**
     * A null list is ignored and leaves stickers and totalSize unchanged. Only the first 30 are
     * kept, as a subList view of the given list, and totalSize is recomputed from their sizes: 40
     * stickers of 100 bytes keep 30 and give 3000.
     */
    public void setStickers(List<Sticker> stickers) {
        if (stickers == null) {
            return;
        }
        this.stickers = stickers.subList(0, Math.min(stickers.size(), 30));
        totalSize = 0;
        for (Sticker sticker : this.stickers) {
            totalSize += sticker.size;
        }
    }

    /**
     * Requires stickers to be non-null. Null or empty emoji lists become an empty JSON array. An
     * empty name or publisher is replaced by "Pack" or "ME" and written back into the field, so
     * calling this changes the object.
     */
    public JSONObject toJson() throws Exception {
        JSONArray stickers = new JSONArray();
        for (Sticker sticker : this.stickers) {
            JSONObject jsonSticker = new JSONObject();
            jsonSticker.put("image_file", sticker.imageFileName);

            JSONArray emojis = new JSONArray();
            if (!CollectionUtils.isNullOrEmpty(sticker.emojis)) {
                for (String emoji : sticker.emojis) {
                    emojis.put(emoji);
                }
            }

            jsonSticker.put("emojis", emojis);
            stickers.put(jsonSticker);
        }

        JSONObject json = new JSONObject();
        json.put("identifier", identifier);

        if (StringUtils.isEmpty(name)) {
            name = "Pack";
        }
        json.put("name", name);

        if (StringUtils.isEmpty(publisher)) {
            publisher = "ME";
        }
        json.put("publisher", publisher);
        json.put("tray_image_file", trayImageFile);
        json.put("image_data_version", imageDataVersion);
        json.put("avoid_cache", avoidCache);
        json.put("publisher_email", publisherEmail);
        json.put("publisher_website", publisherWebsite);
        json.put("privacy_policy_website", privacyPolicyWebsite);
        json.put("license_agreement_website", licenseAgreementWebsite);

        // Writes the raw pkgName, not the result of getPkgName.
        json.put("pkg_name", pkgName);

        json.put("stickers", stickers);
        json.put("animated_sticker_pack", animatedStickerPack);
        return json;
    }

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    public void setAnimatedStickerPack(boolean animatedStickerPack) {
        this.animatedStickerPack = animatedStickerPack;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.name);
        dest.writeString(this.publisher);
        dest.writeString(this.trayImageFile);
        dest.writeString(this.publisherEmail);
        dest.writeString(this.publisherWebsite);
        dest.writeString(this.privacyPolicyWebsite);
        dest.writeString(this.licenseAgreementWebsite);
        dest.writeString(this.pkgName);
        dest.writeString(this.iosAppStoreLink);
        dest.writeTypedList(this.stickers);
        dest.writeLong(this.totalSize);
        dest.writeString(this.androidPlayStoreLink);
        dest.writeByte((byte) (this.isWhitelisted ? 1 : 0));
        dest.writeString(this.imageDataVersion);
        dest.writeByte((byte) (this.avoidCache ? 1 : 0));
        dest.writeByte((byte) (this.animatedStickerPack ? 1 : 0));
    }

    /**
     * No-arg constructor used by fromJson; stickers stays null and imageDataVersion starts at "1".
     */
    public StickerPack() {
        publisherEmail = null;
        publisherWebsite = null;
        privacyPolicyWebsite = null;
        licenseAgreementWebsite = null;
        imageDataVersion = "1";
        avoidCache = false;
        pkgName = null;
    }

    /**
     * Builds a user pack with a "ugc_" identifier and empty contact fields. pkgName must be set
     * before the Play Store link is built, because getKey returns pkgName. totalSize is fixed at
     * 1024 rather than summed from the stickers, and the list is stored without the 30-item limit
     * of setStickers.
     */
    public StickerPack(String name, String thumbnail, List<Sticker> stickers) {
        this.identifier = "ugc_" + UUID.randomUUID().toString();
        this.name = name;
        this.publisher = "TAP VIEW MORE ⬇️";
        this.trayImageFile = thumbnail;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.pkgName = AppContext.getContext().getPackageName();
        this.iosAppStoreLink = AppStoreUrlHelper.getIosStoreLink(ServiceLocator.getService(AppConfig.class).getIosAppId());
        this.stickers = stickers;
        totalSize = 1024;
        androidPlayStoreLink = StoreNavigator.builder().setPackageName(AppContext.getContext().getPackageName()).setSource("pack").setKey(getKey()).setReturnAction("pack_return").build();
        isWhitelisted = true;
    }

    //参数isDiyPack为是否为DIY的分类图集
    public StickerPack(String name, String thumbnail, List<Sticker> stickers, boolean isDiyPack) {
        // Same as the three-argument constructor, except that the DIY case gets a "gallery_"
        // identifier, which getType reports as "DEFAULT", not "UGC".
        if (isDiyPack) {
            this.identifier = "gallery_" + UUID.randomUUID().toString();

        } else this.identifier = "ugc_" + UUID.randomUUID().toString();
        this.name = name;
        this.publisher = "TAP VIEW MORE ⬇️";
        this.trayImageFile = thumbnail;
        this.publisherEmail = "";
        this.publisherWebsite = "";
        this.privacyPolicyWebsite = "";
        this.licenseAgreementWebsite = "";
        this.pkgName = AppContext.getContext().getPackageName();
        this.iosAppStoreLink = AppStoreUrlHelper.getIosStoreLink(ServiceLocator.getService(AppConfig.class).getIosAppId());
        this.stickers = stickers;
        totalSize = 1024;
        androidPlayStoreLink = StoreNavigator.builder().setPackageName(AppContext.getContext().getPackageName()).setSource("pack").setKey(getKey()).setReturnAction("pack_return").build();
        isWhitelisted = true;
    }

    /**
     * Reads fields in the write order of writeToParcel; isCloudPack, isUploaded and avatar keep
     * their defaults.
     */
    protected StickerPack(Parcel in) {
        this.identifier = in.readString();
        this.name = in.readString();
        this.publisher = in.readString();
        this.trayImageFile = in.readString();
        this.publisherEmail = in.readString();
        this.publisherWebsite = in.readString();
        this.privacyPolicyWebsite = in.readString();
        this.licenseAgreementWebsite = in.readString();
        this.pkgName = in.readString();
        this.iosAppStoreLink = in.readString();
        // Rebuilt through Sticker.CREATOR to match writeTypedList on the write side.
        this.stickers = in.createTypedArrayList(Sticker.CREATOR);
        this.totalSize = in.readLong();
        this.androidPlayStoreLink = in.readString();
        this.isWhitelisted = in.readByte() != 0;
        this.imageDataVersion = in.readString();
        this.avoidCache = in.readByte() != 0;
        this.animatedStickerPack = in.readByte() != 0;
    }

    public String getAndroidPlayStoreLink() {
        return androidPlayStoreLink;
    }

    public String getAvatar() {
        return avatar;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public boolean isCloudPack() {
        return isCloudPack;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public String getIosAppStoreLink() {
        return iosAppStoreLink;
    }

    /**
     * Returns the raw pkgName field, without the PackOnlineInfo lookup that getPkgName does.
     */
    public String getKey() {
        return pkgName;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    /**
     * Gives "UGC" when the identifier starts with "ugc_" and "DEFAULT" otherwise. An exception
     * from the check gives "UNKNOW".
     */
    public String getType() {
        try {
            return StringUtils.isStartWith(identifier, "ugc_") ? "UGC" : "DEFAULT";
        } catch (Exception ignored) {
            return "UNKNOW";
        }
    }

    public boolean isAvoidCache() {
        return avoidCache;
    }

    public boolean isUploaded() {
        return isUploaded;

    }

    public boolean isWhitelisted() {
        return isWhitelisted;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvoidCache(boolean avoidCache) {
        this.avoidCache = avoidCache;
    }

    public void setCloudPack(boolean isCloudPack) {
        this.isCloudPack = isCloudPack;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTrayImageFile(String trayImageFile) {
        this.trayImageFile = trayImageFile;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    /**
     * Creator through which Android rebuilds packs using the Parcel constructor.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public String toString() {
        return "StickerPack{" +
                "identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", imageDataVersion='" + imageDataVersion + '\'' +
                ", avoidCache='" + avoidCache + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize=" + totalSize +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", isCloudPack=" + isCloudPack +
                ", isUploaded=" + isUploaded +
                ", animatedStickerPack=" + animatedStickerPack +
                '}';
    }
}
