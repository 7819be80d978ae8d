/*
 * Turns a preview batch from the load callback into pack list items. When audit mode is on, each
 * pack's update time is first set to the current time. Hidden packs are then removed and the rest
 * go to showPreview, which replaces the whole adapter contents.
 */
package app.sticker.style;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import app.config.ConfigLoader;

import app.feed.ValueExtras;

import app.ui.item.OnlineStickerPackItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import task.UiTask;

class PreviewPacksTask extends UiTask {
    final LoadPacksCallback callback;
    final List items;

    @Override
    public void execute() {
        List<ValueExtras> packs = new ArrayList<>();
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) items) {
            if (ConfigLoader.getInstance().isAuditMode()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            OnlineStickerPackItem info;
            info = new OnlineStickerPackItem(pack);
            packs.add(info);
        }

        callback.task.fragment.filterHiddenPacks(packs);
        callback.task.fragment.showPreview(packs);
    }

    PreviewPacksTask(LoadPacksCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }
}
