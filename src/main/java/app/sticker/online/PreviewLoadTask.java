/*
 * Delivers the loader's refresh list to the fragment as preview items on the UI thread. The
 * fragment shows them only while its adapter is still empty.
 */
package app.sticker.online;

import app.config.ConfigLoader;
import app.ui.item.OnlineStickerItemBase;
import app.feed.ValueExtras;
import task.UiTask;

import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class PreviewLoadTask extends UiTask {

    final StickerLoadCallback callback;
    final List items;

    @Override
    public void execute() {
        List<ValueExtras> dataItems = new ArrayList<>();
        for (OnlineSticker sticker : (List<OnlineSticker>) items) {
            // In audit mode, each sticker object itself is changed to carry the current time as
            // its update time before it is wrapped.
            if (ConfigLoader.getInstance().isAuditMode()) {
                sticker.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            OnlineStickerItemBase stickerItem = new OnlineStickerItemBase(sticker);
            dataItems.add(stickerItem);
        }
        // The items are not filtered here before being handed to onPreviewLoaded.
        callback.task.fragment.onPreviewLoaded(dataItems);
    }

    PreviewLoadTask(StickerLoadCallback stickerLoadCallback, List list) {
        callback = stickerLoadCallback;
        items = list;
    }
}
