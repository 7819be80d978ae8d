/*
 * Parcelable sticker entry holding an image file name, its emoji list and a byte size, built from
 * JSON, from constructors or from a parcel. When no emojis are given, one can be looked up from
 * the file name through LocalStickerHelper. StickerPack reads the package-private fields directly
 * when writing its JSON and summing sizes.
 */
package com.bratelio.sticker.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.CollectionUtils;
import app.util.StringUtils;

import sticker.helper.LocalStickerHelper;

public class Sticker implements Parcelable {

    private static final String TAG = "Sticker";
    String imageFileName;
    List<String> emojis = new ArrayList<>();
    /**
     * Transient and not written to the parcel, so a parcelled copy starts with a fresh Extras.
     */
    private transient Extras mExtras = new Extras();

    long size;

    protected Sticker() {
    }

    /**
     * Acts only when given a List: it clears the current list and copies the items in. Any other
     * object leaves emojis unchanged. The cast is unchecked, so non-string items fail only when
     * read later.
     */
    public void setEmojis(Object obj) {
        if (obj instanceof List) {
            emojis.clear();
            emojis.addAll((List<String>) obj);
        }
    }

    /**
     * A missing "image_file" key yields an empty string from optString, and a missing or non-array
     * "emojis" value leaves an empty list. A null jsonObject throws, which StickerPack.fromJson
     * catches to skip that entry.
     */
    public static Sticker fromJson(JSONObject jsonObject) {
        Sticker sticker = new Sticker();
        sticker.imageFileName = jsonObject.optString("image_file");

        JSONArray emojiJsonArray = jsonObject.optJSONArray("emojis");
        List<String> emojis = new ArrayList<>();
        sticker.emojis = emojis;

        for (int i = 0; emojiJsonArray != null && i < emojiJsonArray.length(); i++) {
            emojis.add(emojiJsonArray.optString(i));
        }

        return sticker;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: name, emojis, size.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageFileName);
        dest.writeStringList(this.emojis);
        dest.writeLong(this.size);
    }

    public Sticker(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    /**
     * The given list is kept, not copied. If it is null or empty, a non-empty emoji found for the
     * file name replaces it with a one-item list; otherwise emojis stays as passed, which may be
     * null.
     */
    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;

        if (CollectionUtils.isNullOrEmpty(emojis)) {
            String emotionEmoji = LocalStickerHelper.getEmotionEmoji(imageFileName);
            if (!StringUtils.isEmpty(emotionEmoji)) {
                this.emojis = new ArrayList<>();
                this.emojis.add(emotionEmoji);
            }
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them.
     */
    protected Sticker(Parcel in) {
        this.imageFileName = in.readString();
        this.emojis = in.createStringArrayList();
        this.size = in.readLong();
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public Extras getExtras() {
        return mExtras;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public long getSize() {
        return size;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public String toString() {
        return "Sticker{" +
                "imageFileName='" + imageFileName + '\'' +
                ", emojis=" + emojis +
                ", size=" + size +
                '}';
    }
}
