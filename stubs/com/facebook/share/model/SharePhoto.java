// Stand-in for the Facebook share SDK: one photo (a bitmap) with a caption.
package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Holds only a bitmap and a caption, whereas the SDK's SharePhoto also has an image URL and a
 * user-generated flag.
 */
public final class SharePhoto {
    private final Bitmap bitmap;
    private final String caption;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
        this.caption = builder.caption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCaption() {
        return caption;
    }

    public static final class Builder {
        private Bitmap bitmap;
        private String caption;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
