/*
 * Handles a failed load. Stickers that still came back with the failure are shown as a final page;
 * otherwise the fragment only updates its spinner and footer through showEmptyState.
 */
package app.sticker4;

import task.UiTask;

import app.ui.item.OnlineStickerItemBase;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.feed.ValueExtras;

import app.util.CollectionUtils;

class EmptyLoadTask extends UiTask {
    final LoadCallback loadCallback;
    final List items;
    final String error;

    @Override
    public void run() {
        if (!CollectionUtils.isNullOrEmpty(items)) {
            List<ValueExtras> itemList = new ArrayList<>();
            List<OnlineSticker> stickers = (List<OnlineSticker>) items;

            for (OnlineSticker sticker : stickers) {
                itemList.add(new OnlineStickerItemBase(sticker));
            }

            // The request's showRefreshing flag is passed as isRefresh, so a refreshing request
            // replaces the list, and hasMore is false so no further page is offered.
            loadCallback.refreshTask.fragment.onDataLoaded(loadCallback.refreshTask.source, loadCallback.refreshTask.showRefreshing, false, itemList);
        } else {
            loadCallback.refreshTask.fragment.showEmptyState(loadCallback.refreshTask.source, error);
        }
    }

    EmptyLoadTask(LoadCallback loadCallback, List items, String error) {
        this.loadCallback = loadCallback;
        this.items = items;
        this.error = error;
    }
}
