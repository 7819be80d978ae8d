/*
 * Models a user account as mutable fields and turns one into a map of key/value pairs. On the
 * reading side, supplyModel fills group and favorTag from a JSONObject. On the writing side, the
 * static convertMap copies chosen fields into a HashMap, adds a device id read from Preferences,
 * and then calls addSnsInfoToMap and addUserSubmitInfoMap for the nested JSON values. SNSInfo
 * carries the two social names that addSnsInfoToMap turns into a JSONObject. Role and author kind
 * are kept as ints: role 1 makes isAdmin true, and pgc 1 makes isPGC true.
 */
package com.calrolin.uc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CollectionUtils;
import app.util.StringUtils;

import com.calrolin.common.data.JsonModels;

import prefs.Preferences;

public class User extends JsonModels {
    private static final String TAG = "User";

    private String id;
    private String name;
    private String providerId;
    private String publisherEmail;
    private String publisherWebsite;
    private String privacyPolicyWebsite;
    private String licenseAgreementWebsite;
    private String lang;
    private String country;
    private String photoUrl;
    private Integer sex;
    /**
     * user age
     */
    private Integer age;
    /**
     * user favorite tags
     */
    private List<String> favorTag = new ArrayList<>();

    private String website;
    /**
     * isAdmin checks for exactly 1, so the default 0 and any other value mean not admin.
     */
    private int role = 0;
    private long fixLang;
    private long contentLang;

    private long installLang;

    private long clientVer;

    private long uploadStickerCount;
    private long uploadPackCount;
    private long downloadStickerCount;
    private long downloadPackCount;
    private String proType;
    private String proInfo;
    private String proId;
    /**
     * supplyModel replaces this with whatever createModel returns. groupId is a separate field,
     * and nothing in this class keeps the two in step.
     */
    private Group group;
    private String groupId;

    private String desc;

    private int followers;
    private int followings;

    private String bio;
    /**
     * 0:User; 1:PGC'User
     */
    private int pgc = 0;
    /**
     * Reached only through getPGCBackground and setPGCBackground. convertMap never sends it, but
     * toString prints it.
     */
    private String background;

    /**
     * Stays null until setSnsInfo is called. While it is null, addSnsInfoToMap adds nothing to the
     * map.
     */
    private SNSInfo snsInfo;

    /**
     * Holds a user's two social names. The setters ignore empty input and keep the old value,
     * while both constructors store what they are given, empty or not.
     */
    public static class SNSInfo extends JsonModels {
        String fbName;
        String insName;

        public SNSInfo() {
        }

        public void setFbName(String fbName) {
            // When StringUtils.isEmpty reports the input, the method returns early, so this setter
            // can never clear a name already stored.
            if (StringUtils.isEmpty(fbName)) {
                return;
            }
            this.fbName = fbName;
        }

        public void setInsName(String insName) {
            if (StringUtils.isEmpty(insName)) {
                return;
            }
            this.insName = insName;
        }

        /**
         * A null copyFrom throws NullPointerException on the first field read. The two strings are
         * shared with the source, not duplicated.
         */
        public SNSInfo(SNSInfo copyFrom) {
            this.fbName = copyFrom.fbName;
            this.insName = copyFrom.insName;
        }

        public SNSInfo(String fbName, String insName) {
            this.fbName = fbName;
            this.insName = insName;
        }

        public String getFbName() {
            return fbName;
        }

        public String getInsName() {
            return insName;
        }

        @Override
        public String toString() {
            return "SNSInfo{" +
                    "fbName='" + fbName + '\'' +
                    ", insName='" + insName + '\'' +
                    '}';
        }
    }

    public User() {

    }

    /**
     * Handles the two fields that need custom parsing: group from the string under "group", and
     * favorTag from the "favorTag" array.
     */
    @Override
    protected void supplyModel(JSONObject jsonObject) {
        // Any exception stops parsing without notice. group keeps what was already assigned, and a
        // failure partway through the array leaves favorTag holding only the tags read before it,
        // because clear already ran.
        try {
            // org.json optString returns "" instead of null when the key is missing, so
            // createModel always receives a string.
            group = createModel(jsonObject.optString("group"), Group.class);

            JSONArray favorTagJsonArray = jsonObject.optJSONArray("favorTag");
            // Without a favorTag array the current list is kept as it is. With one, the list is
            // emptied and refilled in array order, e.g. ["a","b"] gives [a, b] whatever it held
            // before.
            if (favorTagJsonArray != null) {
                // clear empties the same list object that a caller may hold from getFavorTag or
                // may have passed to setFavorTag, so that caller sees the new tags as well.
                favorTag.clear();
                for (int i = 0; i < favorTagJsonArray.length(); i++) {
                    favorTag.add(favorTagJsonArray.getString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    public User(String id, String name, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, String photoUrl, Date createdDate, Date updatedDate) {
        this.id = id;
        this.name = name;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getPublisherEmail() {
        return publisherEmail;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getLang() {
        return lang;
    }

    public String getCountry() {
        return country;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public Integer getSex() {
        return sex;
    }

    public Integer getAge() {
        return age;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes tags changes
     * this user.
     */
    public List<String> getFavorTag() {
        return favorTag;
    }

    public String getWebsite() {
        return website;
    }

    public int getRole() {
        return role;
    }

    public long getClientVer() {
        return clientVer;
    }

    public long getInstallLang() {
        return installLang;
    }

    public long getUploadStickerCount() {
        return uploadStickerCount;
    }

    public long getUploadPackCount() {
        return uploadPackCount;
    }

    public long getDownloadStickerCount() {
        return downloadStickerCount;
    }

    public long getDownloadPackCount() {
        return downloadPackCount;
    }

    public boolean isAdmin() {
        return role == 1;
    }

    public long getFixLang() {
        return fixLang;
    }

    /**
     * 获取用户内容语言
     *
     * @return contentLang 用户内容语言
     */
    public long getContentLang() {
        return contentLang;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setPublisherEmail(String publisherEmail) {
        this.publisherEmail = publisherEmail;
    }

    public void setPublisherWebsite(String publisherWebsite) {
        this.publisherWebsite = publisherWebsite;
    }

    public void setPrivacyPolicyWebsite(String privacyPolicyWebsite) {
        this.privacyPolicyWebsite = privacyPolicyWebsite;
    }

    public void setLicenseAgreementWebsite(String licenseAgreementWebsite) {
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    /**
     * Stores the list that is passed in. A later supplyModel clears and refills that very list.
     */
    public void setFavorTag(List<String> favorTag) {
        this.favorTag = favorTag;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setFixLang(long fixLang) {
        this.fixLang = fixLang;
    }

    public void setContentLang(long contentLang) {
        this.contentLang = contentLang;
    }

    public void setInstallLang(long installLang) {
        this.installLang = installLang;
    }

    public void setClientVer(long clientVer) {
        this.clientVer = clientVer;
    }

    public void setUploadStickerCount(long uploadStickerCount) {
        this.uploadStickerCount = uploadStickerCount;
    }

    public void setUploadPackCount(long uploadPackCount) {
        this.uploadPackCount = uploadPackCount;
    }

    public void setDownloadStickerCount(long downloadStickerCount) {
        this.downloadStickerCount = downloadStickerCount;
    }

    public void setDownloadPackCount(long downloadPackCount) {
        this.downloadPackCount = downloadPackCount;
    }

    public String getProType() {
        return proType;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }

    public String getProInfo() {
        return proInfo;
    }

    public void setProInfo(String proInfo) {
        this.proInfo = proInfo;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * setPGC is the only writer of pgc here, and it writes only 1 or 0, starting from a default of
     * 0.
     */
    public boolean isPGC() {
        return pgc == 1;
    }

    public void setPGC(boolean pgc) {
        this.pgc = pgc ? 1 : 0;
    }

    public String getPGCBackground() {
        return background;
    }

    public void setPGCBackground(String background) {
        this.background = background;
    }

    /**
     * Built from isPGC: a PGC user gives "VUser", and every other user gives "User".
     */
    public String getAuthorTypeName() {
        return isPGC() ? "VUser" : "User";
    }

    public SNSInfo getSnsInfo() {
        return snsInfo;
    }

    public void setSnsInfo(SNSInfo snsInfo) {
        this.snsInfo = snsInfo;
    }

    /**
     * Adds a "snsInfo" entry only when snsInfo is non-null and at least one name is non-empty. The
     * value is a JSONObject holding just the non-empty names, e.g. fbName "a" with an empty
     * insName gives {"fbName":"a"}. In every other case the map is left untouched.
     */
    public static void addSnsInfoToMap(Map<String, Object> mapObject, SNSInfo snsInfo) {
        if (snsInfo == null) {
            return;
        }
        if (StringUtils.isEmpty(snsInfo.getFbName()) && StringUtils.isEmpty(snsInfo.getInsName())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(snsInfo.getFbName())) {
                jsonObject.put("fbName", snsInfo.getFbName());
            }
            if (!StringUtils.isEmpty(snsInfo.getInsName())) {
                jsonObject.put("insName", snsInfo.getInsName());
            }
        } catch (Exception e) {
            //ignore
        }
        mapObject.put("snsInfo", jsonObject);
    }

    /**
     * user must be non-null, because its getters are called with no check. sex and age are added
     * only when set, so an unset age adds no key at all rather than a null. favorTag is added as a
     * JSONArray in list order, and is skipped when CollectionUtils.isNullOrEmpty reports the list.
     */
    public static void addUserSubmitInfoMap(Map<String, Object> mapObject, User user) {
        if (user.getSex() != null) {
            mapObject.put("sex", user.getSex());
        }
        if (user.getAge() != null) {
            mapObject.put("age", user.getAge());
        }
        if (!CollectionUtils.isNullOrEmpty(user.getFavorTag())) {
            JSONArray favorTagArray = new JSONArray();
            for (String tag : user.getFavorTag()) {
                favorTagArray.put(tag);
            }
            mapObject.put("favorTag", favorTagArray);
        }
    }

    /**
     * A null user yields Collections.emptyMap(), which is immutable, so callers must not put into
     * that result; any other user yields a new HashMap. Some keys are written even when null or 0:
     * id, name, providerId, lang, country, contentLang, installLang, clientVer, website and bio.
     * The rest are written only when they carry a value. role, group, the four counts, the pro
     * fields, desc, followers, followings, pgc and background never enter the map.
     */
    public static Map<String, Object> convertMap(User user) {
        if (user == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> userMap = new HashMap<>();
        userMap.put("id", user.getId());
        userMap.put("name", user.getName());
        userMap.put("providerId", user.getProviderId());
        // Each of the four publisher fields is skipped when empty, so these keys never carry an
        // empty string.
        if (!StringUtils.isEmpty(user.getPublisherEmail())) {
            userMap.put("publisherEmail", user.getPublisherEmail());
        }
        if (!StringUtils.isEmpty(user.getPublisherWebsite())) {
            userMap.put("publisherWebsite", user.getPublisherWebsite());
        }
        if (!StringUtils.isEmpty(user.getPrivacyPolicyWebsite())) {
            userMap.put("privacyPolicyWebsite", user.getPrivacyPolicyWebsite());
        }
        if (!StringUtils.isEmpty(user.getLicenseAgreementWebsite())) {
            userMap.put("licenseAgreementWebsite", user.getLicenseAgreementWebsite());
        }

        // read the stored device id here
        String deviceId = Preferences.getInstance().getString("device_id", "null");
        // The default passed to getString is the text "null". Both that text and an empty value
        // leave "token" out of the map, so only a real stored id is sent.
        if (!StringUtils.isEmpty(deviceId) && !StringUtils.isSameText(deviceId, "null")) {
            userMap.put("token", deviceId);
        }

        userMap.put("lang", user.getLang());
        userMap.put("country", user.getCountry());

        if (!StringUtils.isEmpty(user.getPhotoUrl())) {
            userMap.put("photoUrl", user.getPhotoUrl());
        }
        // fixLang is sent only when positive, so 0 or -1 leaves the key out. contentLang,
        // installLang and clientVer below are sent even when 0.
        if (user.getFixLang() > 0) {
            userMap.put("fixLang", user.getFixLang());
        }
        userMap.put("contentLang", user.getContentLang());
        userMap.put("installLang", user.getInstallLang());
        userMap.put("clientVer", user.getClientVer());

        userMap.put("website", user.getWebsite());

        userMap.put("bio", user.getBio());
        // These two helpers run last and write only the snsInfo, sex, age and favorTag keys. None
        // of those keys was set above, so nothing earlier gets overwritten.
        addSnsInfoToMap(userMap, user.getSnsInfo());
        addUserSubmitInfoMap(userMap, user);
        return userMap;
    }

    /**
     * Prints id through proId plus background. It leaves out clientVer, the counts, group,
     * groupId, desc, followers, followings, bio, website, pgc and snsInfo.
     */
    @Override
    public String toString() {
        return "User{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", providerId='" + providerId + '\'' +
                ", background='" + background + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", lang='" + lang + '\'' +
                ", country='" + country + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", favorTag='" + favorTag + '\'' +
                ", role=" + role +
                ", fixLang=" + fixLang +
                ", contentLang=" + contentLang +
                ", installLang=" + installLang +
                ", proType='" + proType + '\'' +
                ", proInfo='" + proInfo + '\'' +
                ", proId='" + proId + '\'' +
                '}';
    }
}
