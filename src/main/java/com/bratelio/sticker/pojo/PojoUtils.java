/*
 * Null-checks and compares sticker packs by identifier, with one pair of overloads for local packs
 * and one for online packs.
 */
package com.bratelio.sticker.pojo;

import android.text.TextUtils;

import app.util2.Logger;

public class PojoUtils {
    private static final String TAG = "PojoUtils";

    /**
     * A pack with no identifier is never equal to anything, not even itself, because isNull is
     * checked before the identity test.
     */
    public static boolean isEquals(StickerPack fst, StickerPack snd){
        if(isNull(fst) || isNull(snd)){
            return false;
        }

        if(fst == snd){
            return true;
        }

        return TextUtils.equals(fst.getIdentifier(),snd.getIdentifier());
    }

    /**
     * An empty identifier counts as null, the same as a null reference.
     */
    public static boolean isNull(StickerPack stickerPack) {
        return stickerPack == null || TextUtils.isEmpty(stickerPack.getIdentifier());
    }

    public static boolean isNull(OnlineStickerPack stickerPack) {
        return stickerPack == null || TextUtils.isEmpty(stickerPack.getIdentifier());
    }

    public static boolean isEquals(OnlineStickerPack fst, OnlineStickerPack snd){

        if(isNull(fst) || isNull(snd)){
            return false;
        }

        Logger.debug(TAG, "isEquals fst : "+fst.getIdentifier());
        Logger.debug(TAG, "isEquals snd : "+snd.getIdentifier());

        if(fst == snd){
            return true;
        }

        return TextUtils.equals(fst.getIdentifier(),snd.getIdentifier());
    }
}
