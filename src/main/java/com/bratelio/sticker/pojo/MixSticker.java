/*
 * Represents a generated sticker of one of two kinds, mix or meme, and exposes it through the
 * StickerInfo interface. The type field, which defaults to mix, selects the label strings returned
 * by getClassification and getUpdatePortal. Both the sticker id and the short id are the online
 * id, and the save name adds ".webp" to it. The sticker URI comes from the local file path. The
 * remaining StickerInfo methods return fixed null, zero or boolean values.
 */
package com.bratelio.sticker.pojo;

import android.net.Uri;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.moudle.maker.Material;

import app.util2.Logger;
import file.FileWrapper;
import sticker.info.StickerInfo;

public class MixSticker extends JsonModels implements StickerInfo {

    private String onlineId;
    public static final int TYPE_MIX_STICKER = 0;
    public static final int TYPE_MEME_STICKER = 1;
    private String mixText;
    private Material material;
    /**
     * Defaults to mix, so a sticker whose type is never set reports "mixsticker" and "MixSticker".
     */
    private int type = TYPE_MIX_STICKER;
    private String sourceOriginal;
    private String sourceOnlineId;

    public String getPath() {
        return path;
    }

    public String getSourceOnlineId() {
        return sourceOnlineId;
    }

    public String getSourceOriginal() {
        return sourceOriginal;
    }

    public void setSourceOnlineId(String sourceOnlineId) {
        this.sourceOnlineId = sourceOnlineId;
    }

    public void setSourceOriginal(String sourceOriginal) {
        this.sourceOriginal = sourceOriginal;
    }

    private String path;

    public MixSticker() {


    }

    public Material getMaterial() {
        return material;
    }

    public void setMaterial(Material material) {
        this.material = material;
    }

    public String getOnlineId() {
        return onlineId;
    }

    public void setOnlineId(String onlineId) {
        this.onlineId = onlineId;
    }

    public String getMixText() {
        return mixText;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Logs each new text before storing it.
     */
    public void setMixText(String mixText) {
        Logger.info("MixTool","mix sticker mixText =  "+mixText);
        this.mixText = mixText;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns "meme" only for TYPE_MEME_STICKER. Any other value, including codes outside 0 and 1,
     * returns "mixsticker".
     */
    public String getClassification() {
        if(type==TYPE_MEME_STICKER)
        {
            return "meme";
        }
        return  "mixsticker";
    }

    /**
     * Unknown type values fall through to "MemeSticker". For example, type 5 gives classification
     * "mixsticker" but portal "MemeSticker".
     */
    public String getUpdatePortal(){
        if(type==TYPE_MEME_STICKER)
        {
            return  "MemeSticker";
        }
        else if(type==TYPE_MIX_STICKER)
        {
            return "MixSticker";
        }
        return "MemeSticker";
    }

    public int getType() {
        return type;
    }

    @Override
    public String generateAuthName() {
        return null;
    }

    @Override
    public long generateCreateTime() {
        return 0;
    }

    @Override
    public Uri generateSecondUri() {
        return null;
    }

    @Override
    public String generateShortId() {
        return getOnlineId();
    }

    /**
     * Wraps whatever path setPath stored in a FileWrapper and logs the resulting URI before
     * returning it.
     */
    @Override
    public Uri generateStickerUri() {

        FileWrapper item = FileWrapper.fromPath(getPath());
        Uri imageUri = item.getUri();
        Logger.info("TAG", "generateStickerUri = " + imageUri);
        return imageUri;

    }

    @Override
    public String generateStickerId() {
        return getOnlineId();
    }

    @Override
    public boolean isDiyFlag() {
        return false;
    }

    @Override
    public boolean isTemplateSticker() {
        return true;
    }

    /**
     * Appends the extension to the online id, so "abc" becomes "abc.webp"; a null id yields
     * "null.webp" through string concatenation.
     */
    public String generateSaveId() {
        return getOnlineId() + ".webp";
    }

    public boolean isStyleDiy() {
        return false;
    }

    @Override
    public boolean isHdSticker() {
        return false;
    }
}
