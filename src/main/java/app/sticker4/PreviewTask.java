/*
 * Builds list items from a preview batch of stickers, with the same audit-mode timestamp and
 * hidden-sticker filtering as DataLoadTask, and passes them to showPreview. The fragment only
 * shows them while its adapter is still empty, so a preview does not overwrite loaded content.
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

class PreviewTask extends UiTask {
    final LoadCallback loadCallback;
    final List items;

    @Override
    public void run() {
        List<ValueExtras> itemList = new ArrayList<>();
        List<OnlineSticker> stickers = (List<OnlineSticker>) items;

        for (OnlineSticker os : stickers) {
            if (ConfigLoader.getInstance().isAuditMode()) {
                os.setUpdateTime(new Date(System.currentTimeMillis()));
            }
            itemList.add(new OnlineStickerItemBase(os));
        }
        loadCallback.refreshTask.fragment.removeHiddenStickers(itemList);
        loadCallback.refreshTask.fragment.showPreview(itemList);
    }

    PreviewTask(LoadCallback loadCallback, List items) {
        this.loadCallback = loadCallback;
        this.items = items;
    }
}
