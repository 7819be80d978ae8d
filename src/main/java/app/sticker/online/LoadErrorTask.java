/*
 * Handles a failed sticker load on the UI thread. With no items, it reports the failure to the
 * fragment. With a partial list, it wraps the stickers and shows them as a result, passing hasMore
 * as false.
 */
package app.sticker.online;

import app.ui.item.OnlineStickerItemBase;
import app.feed.ValueExtras;
import task.UiTask;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

class LoadErrorTask extends UiTask {

    final StickerLoadCallback callback;
    final List items;
    final String error;

    @Override
    public void execute() {
        // Null and empty lists both take the failure path.
        if (CollectionUtils.isNullOrEmpty(items)) {
            callback.task.fragment.onLoadFailed(callback.task.reason, error);
        } else {
            List<ValueExtras> dataItems = new ArrayList<>();
            for (OnlineSticker sticker : (List<OnlineSticker>) items) {
                OnlineStickerItemBase stickerItem = new OnlineStickerItemBase(sticker);
                dataItems.add(stickerItem);
            }
            // onLoadResult runs insertAdSlots on these items, which filters them. The original
            // request's refresh flag decides between replacing and appending.
            callback.task.fragment.onLoadResult(callback.task.reason, callback.task.refresh, false, dataItems);
        }
    }

    LoadErrorTask(StickerLoadCallback stickerLoadCallback, List list, String errorDesc) {
        callback = stickerLoadCallback;
        items = list;
        error = errorDesc;
    }


}
