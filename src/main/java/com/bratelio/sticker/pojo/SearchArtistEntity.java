/*
 * Holds one artist from a search result: profile fields, follower count and the artist's packs as
 * plain nested beans. The static itemCallback lets a RecyclerView list adapter diff lists of
 * artists, and getAvatar picks between two avatar fields. The nested PacksBean, AuthorInfoBean and
 * StickersBean mirror a pack's JSON shape. They have none of the URL fallback or parsing logic of
 * OnlineStickerPack.
 */
package com.bratelio.sticker.pojo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.calrolin.common.data.JsonModels;

import java.util.List;

import app.util.StringUtils;

public class SearchArtistEntity extends JsonModels {

    private String desc;
    private String website;
    /**
     * Has no default, unlike OnlineStickerPack.stickers, so it stays null until set.
     */
    private List<PacksBean> packs;
    private int followers;
    private String avatar;
    private String name;
    private String id;
    /**
     * Stored as an int here, whereas OnlineStickerPack stores contentLang as a long.
     */
    private int contentLang;
    private String background;
    private String photoUrl;

    /**
     * DiffUtil asks areContentsTheSame only for pairs that areItemsTheSame accepted. Here items
     * match only when they are the same object, and their contents are then compared by id text.
     */
    public static final DiffUtil.ItemCallback<SearchArtistEntity> itemCallback = new DiffUtil.ItemCallback<SearchArtistEntity>() {
        @Override
        public boolean areItemsTheSame(@NonNull SearchArtistEntity oldItem, @NonNull SearchArtistEntity newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull SearchArtistEntity oldItem, @NonNull SearchArtistEntity newItem) {
            // Reads id straight from each field and compares the two through
            // StringUtils.isSameText.
            return StringUtils.isSameText(oldItem.id, newItem.id);
        }
    };

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<PacksBean> getPacks() {
        return packs;
    }

    public void setPacks(List<PacksBean> packs) {
        this.packs = packs;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    /**
     * photoUrl wins when non-empty. For example, photoUrl "p.png" and avatar "a.png" gives
     * "p.png", so a value passed to setAvatar stays hidden while photoUrl is set.
     */
    public String getAvatar() {
        if(!StringUtils.isEmpty(photoUrl)){
            return photoUrl;
        }
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getContentLang() {
        return contentLang;
    }

    public void setContentLang(int contentLang) {
        this.contentLang = contentLang;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * No getter exists for photoUrl; its only reader is getAvatar.
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Plain holder for one pack in the result. Unlike OnlineStickerPack it does not extend
     * JsonModels and has no supplyModel.
     */
    public static class PacksBean {
        private int allowSearch;
        private String shareLink;
        private int rCount;
        private int dCount;
        private String downloadUrl;
        /**
         * Boxed, like valid, so it reads as null when never set, whereas the int fields read as 0.
         */
        private Long updateTime;
        private String shortId;
        private int contentLang;
        private int sCount;
        private AuthorInfoBean authorInfo;
        /**
         * A Boolean object, so getValid can return null, and unboxing it into a boolean needs a
         * null check first.
         */
        private Boolean valid;
        private String trayImageFile;
        private String identifier;
        private int state;
        private int anim;
        private int isHD;
        private String name;
        private int lCount;
        private String id;
        /**
         * Also null until set, so callers iterating it need a null check.
         */
        private List<StickersBean> stickers;

        public int getAllowSearch() {
            return allowSearch;
        }

        public void setAllowSearch(int allowSearch) {
            this.allowSearch = allowSearch;
        }

        public String getShareLink() {
            return shareLink;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public int getRCount() {
            return rCount;
        }

        public void setRCount(int rCount) {
            this.rCount = rCount;
        }

        public int getDCount() {
            return dCount;
        }

        public void setDCount(int dCount) {
            this.dCount = dCount;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }

        public String getShortId() {
            return shortId;
        }

        public void setShortId(String shortId) {
            this.shortId = shortId;
        }

        public int getContentLang() {
            return contentLang;
        }

        public void setContentLang(int contentLang) {
            this.contentLang = contentLang;
        }

        public int getSCount() {
            return sCount;
        }

        public void setSCount(int sCount) {
            this.sCount = sCount;
        }

        public AuthorInfoBean getAuthorInfo() {
            return authorInfo;
        }

        public void setAuthorInfo(AuthorInfoBean authorInfo) {
            this.authorInfo = authorInfo;
        }

        public Boolean getValid() {
            return valid;
        }

        public void setValid(Boolean valid) {
            this.valid = valid;
        }

        public String getTrayImageFile() {
            return trayImageFile;
        }

        public void setTrayImageFile(String trayImageFile) {
            this.trayImageFile = trayImageFile;
        }

        public String getIdentifier() {
            return identifier;
        }

        public void setIdentifier(String identifier) {
            this.identifier = identifier;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getAnim() {
            return anim;
        }

        public void setAnim(int anim) {
            this.anim = anim;
        }

        public int getIsHD() {
            return isHD;
        }

        public void setIsHD(int isHD) {
            this.isHD = isHD;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLCount() {
            return lCount;
        }

        public void setLCount(int lCount) {
            this.lCount = lCount;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public List<StickersBean> getStickers() {
            return stickers;
        }

        public void setStickers(List<StickersBean> stickers) {
            this.stickers = stickers;
        }

        /**
         * Carries only the author's id, name and avartar. It has no artist flag or Instagram and
         * Facebook names as in OnlineStickerPack.AuthorInfo.
         */
        public static class AuthorInfoBean {
            private String id;
            private String name;
            private String avartar;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAvartar() {
                return avartar;
            }

            public void setAvartar(String avartar) {
                this.avartar = avartar;
            }
        }

        /**
         * thumb and newThumb are kept side by side with no precedence applied.
         * OnlineStickerPack.Sticker, by contrast, prefers newThumb.
         */
        public static class StickersBean {

            private String thumb;
            private String original;
            private String id;
            private String newThumb;

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getOriginal() {
                return original;
            }

            public void setOriginal(String original) {
                this.original = original;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNewThumb() {
                return newThumb;
            }

            public void setNewThumb(String newThumb) {
                this.newThumb = newThumb;
            }
        }
    }
}
