/*
 * Turns packs delivered by onRefresh into list items on the UI thread, stamping each with the
 * current time in audit mode. It then drops reported, downloaded or author-filtered packs through
 * filterReportedPacks. The rest go to onPreviewLoaded, which replaces the list.
 */
package app.welroria;

import task.UiTask;

import app.config.ConfigLoader;
import app.feed.ValueExtras;
import app.ui.item.OnlineStickerPackItem;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PreviewLoadTask extends UiTask {
    final PackLoadCallback callback;

    final List packs;

    PreviewLoadTask(PackLoadCallback cb, List items) {
        callback = cb;
        packs = items;
    }

    @Override
    public void execute() {
        List<ValueExtras> list = new ArrayList<>();
        for (OnlineStickerPack pack : (List<OnlineStickerPack>) packs) {
            if (ConfigLoader.getInstance().isAuditMode()) {
                pack.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            list.add(new OnlineStickerPackItem(pack));
        }
        callback.task.fragment.filterReportedPacks(list);
        callback.task.fragment.onPreviewLoaded(list);
    }
}
