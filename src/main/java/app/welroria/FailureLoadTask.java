/*
 * Handles a failed pack request on the UI thread. If the failure still carries packs, they are
 * shown as a final page through onLoadSuccess. Otherwise the fragment is told the load failed and
 * is given the error text.
 */
package app.welroria;

import task.UiTask;

import app.feed.ValueExtras;
import app.ui.item.OnlineStickerPackItem;
import app.util.CollectionUtils;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.List;

class FailureLoadTask extends UiTask {
    final PackLoadCallback callback;

    final String error;
    final List items;

    FailureLoadTask(PackLoadCallback c, List items, String error) {
        callback = c;
        this.items = items;
        this.error = error;
    }

    @Override
    public void execute() {
        // A failure that still carries packs is shown as a success with hasMore false, so the
        // footer marks the end of the list. These packs are wrapped but not passed through
        // filterReportedPacks. The clear flag comes from the originating task's showLoading.
        if (!CollectionUtils.isNullOrEmpty(items)) {
            List<ValueExtras> adapterItems = new ArrayList<>();
            for (OnlineStickerPack pack : (List<OnlineStickerPack>) items) {
                adapterItems.add(new OnlineStickerPackItem(pack));
            }

            LoadPacksTask t = callback.task;
            t.fragment.onLoadSuccess(t.source, t.showLoading, false, adapterItems);
        } else {
            LoadPacksTask t = callback.task;
            t.fragment.onLoadFailed(t.source, error);
        }
    }
}
