/*
 * Adapts a DalveRo sticker to the BaseStickerItem accessors: its fingerprint serves as the item
 * id, its file path as the thumbnail source, and its author and creation time pass straight
 * through.
 */
package app.ui.item;

import com.bratelio.sticker.pojo.DalveRo;

/** A sticker found in WhatsApp's received-stickers folder. */
public class DalveRoItem extends BaseStickerItem<DalveRo> {

    public DalveRoItem(DalveRo sticker) {
        super(sticker);
    }

    @Override
    public String getId() {
        return value.getFingerPrint();
    }

    @Override
    public String getThumbUrl() {
        return value.getPath();
    }

    @Override
    public String getAuthorName() {
        return value.getAuthor();
    }

    @Override
    public long getCreateTime() {
        return value.getCreateTime();
    }
}
