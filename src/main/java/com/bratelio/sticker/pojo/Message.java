/*
 * Holds one message record as plain fields: an id, a numeric type code, status and level, title
 * and content text, icon and poster URLs, a target id and link, optional sender details in
 * UserInfo, a list of large-image URLs, and create and update dates. The ten-argument constructor
 * fills the scalar and text fields. The sender, image list and dates are set only through their
 * setters. The type constants form a fixed grid: sticker actions in the 100s, pack actions in the
 * 200s, and "first" variants offset by 10.
 */
package com.bratelio.sticker.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Message {

    /**
     * Sticker action codes run 100 to 103, with the last digit giving the action: 0 download, 1
     * like, 2 spam, 3 share.
     */
    public static final int TYPE_STICKER_DOWNLOAD = 100;   //贴纸下载
    public static final int TYPE_STICKER_LIKE = 101;  //贴纸喜欢
    public static final int TYPE_STICKER_SPAM = 102;   //贴纸垃圾
    public static final int TYPE_STICKER_SHARE = 103;   //贴纸 分享

    /**
     * Pack codes reuse the sticker action digits at 200 to 203, so the hundreds digit separates
     * sticker codes from pack codes.
     */
    public static final int TYPE_PACK_DOWNLOAD = 200;   //表情包下载
    public static final int TYPE_PACK_LIKE = 201;  //表情包喜欢
    public static final int TYPE_PACK_SPAM = 202;   //表情包垃圾
    public static final int TYPE_PACK_SHARE = 203;   //表情包分享



    /**
     * Each FIRST code is its base code plus 10. For example, TYPE_STICKER_DOWNLOAD 100 gives 110
     * and TYPE_PACK_SHARE 203 gives 213, so FIRST codes fill 110 to 113 and 210 to 213 and never
     * overlap the base codes.
     */
    public static final int TYPE_STICKER_DOWNLOAD_FIRST = TYPE_STICKER_DOWNLOAD+10;    // 第一个贴纸下载
    public static final int TYPE_STICKER_LIKE_FIRST = TYPE_STICKER_LIKE+10;  // 第一个贴纸喜欢
    public static final int TYPE_STICKER_SPAM_FIRST = TYPE_STICKER_SPAM+10;   //第一个贴纸垃圾
    public static final int TYPE_STICKER_SHARE_FIRST = TYPE_STICKER_SHARE+10;   // 贴纸 分享

    public static final int TYPE_PACK_DOWNLOAD_FIRST = TYPE_PACK_DOWNLOAD+10;    // 第一个表情包下载
    public static final int TYPE_PACK_LIKE_FIRST = TYPE_PACK_LIKE+10;  // 第一个表情包喜欢
    public static final int TYPE_PACK_SPAM_FIRST = TYPE_PACK_SPAM+10;   //第一个表情包垃圾
    public static final int TYPE_PACK_SHARE_FIRST = TYPE_PACK_SHARE+10;   //第一个表情包 分享

    private String msgId;
    private int type;
    private int status;
    private int level;
    private String title;
    private String content;
    private String iconUrl;
    private String posterUrl;
    private String targetId;
    private String targetLink;

    /**
     * Stays null until setUserInfo is called, because neither constructor takes sender details.
     */
    private UserInfo userInfo;

    /**
     * Starts as an empty list, so getImgUrls returns a non-null list unless setImgUrls has stored
     * null.
     */
    private List<String> imgUrls=new ArrayList<>();//大图

    /**
     * Both dates stay null unless set through their setters, and toString does not print them.
     */
    private Date createTime;
    private Date updateTime;

    /**
     * Sets every field except userInfo, imgUrls and the two dates, which keep their defaults.
     */
    public Message(String msgId, int type, int status, int level, String title, String content, String iconUrl, String posterUrl, String targetId, String targetLink) {
        this.msgId = msgId;
        this.type = type;
        this.status = status;
        this.level = level;
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.posterUrl = posterUrl;
        this.targetId = targetId;
        this.targetLink = targetLink;
    }

    /**
     * Static nested class, so a UserInfo can be built and kept without any Message instance.
     */
    public static class UserInfo{
        private String userName;
        private String userId;
        private String userAvatar;

        public UserInfo() {
        }

        public UserInfo(String userName, String userId, String userAvatar) {
            this.userName = userName;
            this.userId = userId;
            this.userAvatar = userAvatar;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        @Override
        public java.lang.String toString() {
            return "UserInfo{" +
                    "userName='" + userName + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    '}';
        }
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes URLs changes this message's
     * list.
     */
    public List<String> getImgUrls() {
        return imgUrls;
    }

    public int getLevel() {
        return level;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetLink() {
        return targetLink;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Keeps the given reference as is, so later changes to that list show through getImgUrls.
     */
    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetLink(String targetLink) {
        this.targetLink = targetLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Leaves every string and date null and type, status and level 0; 0 matches none of the TYPE_
     * constants.
     */
    public Message() {
    }


    /**
     * Prints userInfo through UserInfo.toString, or "null" when no sender was set.
     */
    @Override
    public String toString() {
        return "Message{" +
                "msgId='" + msgId + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", level=" + level +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", targetId='" + targetId + '\'' +
                ", targetLink='" + targetLink + '\'' +
                ", userInfo=" + userInfo +
                ", imgUrls=" + imgUrls +
                '}';
    }




}
