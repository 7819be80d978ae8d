/*
 * Receives the outcome of one online pack list request and turns each kind of result into a task
 * run through ThreadUtils.runOnUi. A loaded page, a failure and a preview each get their own task.
 * It keeps the LoadPacksTask that started the request, so those tasks can reach its fragment,
 * action and refresh flag.
 */
package app.sticker.style;

import ads.callback.ListCallback;

import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

class LoadPacksCallback implements ListCallback<OnlineStickerPack> {
    final LoadPacksTask task;

    @Override
    public void onLoad(boolean refresh, boolean hasMore, List<OnlineStickerPack> items) {
        ThreadUtils.runOnUi(new ShowLoadedPacksTask(this, refresh, items, hasMore), 0L, 0L);
    }

    @Override
    public void onFail(List<OnlineStickerPack> items, String error) {
        ThreadUtils.runOnUi(new ShowLoadFailedTask(this, items, error), 0L, 0L);
    }

    @Override
    public void onRefresh(List<OnlineStickerPack> items) {
        ThreadUtils.runOnUi(new PreviewPacksTask(this, items), 0L, 0L);
    }

    LoadPacksCallback(LoadPacksTask task) {
        this.task = task;
    }
}
