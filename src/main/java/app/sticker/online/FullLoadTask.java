/*
 * Turns a successfully loaded page of online stickers into list items on the UI thread. Each
 * OnlineSticker is wrapped in an OnlineStickerItemBase, and the filter drops reported, downloaded
 * and reported-author items. The rest go to the fragment's onLoadResult with the reset and hasMore
 * flags the loader gave.
 */
package app.sticker.online;

import app.ui.item.OnlineStickerItemBase;
import app.feed.ValueExtras;
import task.UiTask;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

class FullLoadTask extends UiTask {

    final StickerLoadCallback callback;
    final List items;
    final boolean reset;
    final boolean hasMore;

    @Override
    public void execute() {
        List<ValueExtras> dataItems = new ArrayList<>();
        // The raw list is cast without a check, so an element that is not an OnlineSticker throws
        // ClassCastException here.
        for (OnlineSticker sticker : (List<OnlineSticker>) items) {
            OnlineStickerItemBase stickerItem = new OnlineStickerItemBase(sticker);
            dataItems.add(stickerItem);
        }

        // Filtering changes dataItems in place, so the list handed on below is already shortened.
        callback.task.fragment.removeFilteredStickers(dataItems);
        // reset true makes onLoadResult replace the shown list, and false appends to it.
        callback.task.fragment.onLoadResult(callback.task.reason, reset, hasMore, dataItems);
    }

    FullLoadTask(StickerLoadCallback stickerLoadCallback, List list, boolean reloadAll, boolean hasMoreItem) {
        callback = stickerLoadCallback;
        items = list;
        reset = reloadAll;
        hasMore = hasMoreItem;
    }
}
