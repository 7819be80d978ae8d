/*
 * Banner data held in public fields, plus two enums that turn raw values into types and fall back
 * to UNKNOWN for anything unmatched.
 */
package com.bratelio.sticker.pojo;

public class TopBanner {

    public BannerType bannerType;

    public MediaType mediaType;

    public String title;

    public String actionText;

    public String pkgName;

    public String mediaUrl;

    public String videoCoverUrl;

    public String clickUrl;


    public enum BannerType {
        UNKNOWN(0),
        AD(1),
        DEEP_LINK(2);
        int id;

        BannerType(int id) {
            this.id = id;
        }

        /**
         * Linear search by numeric id: 2 gives DEEP_LINK, 5 gives UNKNOWN.
         */
        public static BannerType from(int id) {
            for (BannerType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public enum MediaType {
        UNKNOWN,
        IMAGE,
        VIDEO;

        /**
         * Matches the constant name while ignoring case, so "video" gives VIDEO. Null or unmatched
         * text gives UNKNOWN.
         */
        public static MediaType from(String name) {
            for (MediaType mediaType : values()) {
                if (mediaType.name().equalsIgnoreCase(name)) {
                    return mediaType;
                }
            }
            return UNKNOWN;
        }
    }

}
