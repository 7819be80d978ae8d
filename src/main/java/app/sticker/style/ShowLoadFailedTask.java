/*
 * Handles a failed pack load. If the failure still delivered packs, they are wrapped as items and
 * shown as a normal result, using the task's action and refresh flag. Only when the list is null
 * or empty does the fragment show the failure state with the error text.
 */
package app.sticker.style;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.feed.ValueExtras;

import app.ui.item.OnlineStickerPackItem;

import java.util.ArrayList;
import java.util.List;

import task.UiTask;

import app.util.CollectionUtils;

class ShowLoadFailedTask extends UiTask {
    final LoadPacksCallback callback;
    final List items;
    final String error;

    @Override
    public void execute() {
        if (!CollectionUtils.isNullOrEmpty(items)) {
            List<ValueExtras> packs = new ArrayList<>();
            for (OnlineStickerPack pack : (List<OnlineStickerPack>) items) {
                OnlineStickerPackItem info;
                info = new OnlineStickerPackItem(pack);
                packs.add(info);
            }
            // hasMore false makes showLoadedPacks set footer state 4 instead of 1.
            callback.task.fragment.showLoadedPacks(callback.task.action, callback.task.refresh, false, packs);
        } else {
            callback.task.fragment.showLoadFailed(callback.task.action, error);
        }
    }

    ShowLoadFailedTask(LoadPacksCallback callback, List items, String error) {
        this.callback = callback;
        this.items = items;
        this.error = error;
    }
}
