/*
 * Carries OnlinePackApi results back to the UI. Each callback posts a task to the UI thread:
 * onLoad posts a SuccessLoadTask, onRefresh a PreviewLoadTask and onFail a FailureLoadTask. Each
 * task holds this callback so it can reach the originating LoadPacksTask and its fragment.
 */
package app.welroria;

import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.util.List;

import ads.callback.ListCallbackAdapter;

class PackLoadCallback extends ListCallbackAdapter<OnlineStickerPack> {

    final LoadPacksTask task;

    PackLoadCallback(LoadPacksTask t) {
        task = t;
    }

    @Override
    public void onLoad(boolean clear, boolean hasMore, List<OnlineStickerPack> items) {
        ThreadUtils.runOnUiThread(new SuccessLoadTask(this, items, clear, hasMore), 0, 0);
    }

    @Override
    public void onRefresh(List<OnlineStickerPack> items) {
        ThreadUtils.runOnUiThread(new PreviewLoadTask(this, items), 0, 0);
    }

    @Override
    public void onFail(List<OnlineStickerPack> items, String error) {
        ThreadUtils.runOnUiThread(new FailureLoadTask(this, items, error), 0, 0);
    }
}
