/*
 * Contract for the pack editor's state: the sticker lists shown on screen, the selection that
 * becomes the pack, the pack name and id, and the file operations that save gallery images and
 * packs.
 */
package app.vallanix;

import com.bratelio.sticker.pojo.StickerPack;

import java.io.InputStream;
import java.util.List;

public interface VallaNixModel {
    List<String> getAllStickers();

    List<String> getPackStickers();

    List<String> getPinnedStickers();

    List<String> getSelectedStickers();

    List<String> getToolbarItems();

    String getPackName();

    void addStickers(String... stickers);

    void clearSelection();

    String getStickerFilePath(String path);

    String saveGalleryImage(InputStream stream);

    StickerPack savePack(String name, Boolean animated);

    void reloadPack();

    void setPackId(String packId);

    void removeSticker(String path);

    void setPackName(String name);

    void deselectSticker(String path);

    boolean isSelected(String path);
}
