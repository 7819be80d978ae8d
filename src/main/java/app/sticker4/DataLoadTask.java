/*
 * Turns a page of stickers from the loader into list items and hands them to the fragment. Each
 * sticker is wrapped and hidden ones are filtered out. The fragment's onDataLoaded then merges the
 * result with ads and the adapter contents, either appending it or replacing the list according to
 * isRefresh.
 */
package app.sticker4;

import task.UiTask;

import app.ui.item.OnlineStickerItemBase;

import com.bratelio.sticker.pojo.OnlineSticker;

import app.config.ConfigLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.feed.ValueExtras;

class DataLoadTask extends UiTask {
    final LoadCallback loadCallback;
    final List items;
    final boolean isRefresh;
    final boolean hasMore;

    @Override
    public void run() {
        List<ValueExtras> itemList = new ArrayList<>();
        List<OnlineSticker> stickers = (List<OnlineSticker>) items;

        for (OnlineSticker sticker : stickers) {
            // In audit mode, every sticker's update time is overwritten with the current time
            // before it is wrapped.
            if (ConfigLoader.getInstance().isAuditMode()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            itemList.add(new OnlineStickerItemBase(sticker));
        }
        loadCallback.refreshTask.fragment.removeHiddenStickers(itemList);
        loadCallback.refreshTask.fragment.onDataLoaded(loadCallback.refreshTask.source, isRefresh, hasMore, itemList);
    }

    DataLoadTask(LoadCallback loadCallback, List items, boolean isRefresh, boolean hasMore) {
        this.loadCallback = loadCallback;
        this.items = items;
        this.isRefresh = isRefresh;
        this.hasMore = hasMore;
    }
}
