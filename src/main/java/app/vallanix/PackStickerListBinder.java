/*
 * Data adapter of strings that is also handed four sticker lists at once: all, pack, toolbar and
 * pinned.
 */
package app.vallanix;

import app.ui.DataAdapter;

import java.util.List;

public interface PackStickerListBinder extends DataAdapter<String> {
    void bindLists(List<String> allStickers, List<String> packStickers, List<String> toolbarItems, List<String> pinnedStickers);
}
