/*
 * Receives the three outcomes of a sticker load and turns each into a UI task posted with no
 * delay: a preview goes to PreviewTask, a page to DataLoadTask and a failure to EmptyLoadTask.
 * Each task reaches the fragment through refreshTask.
 */
package app.sticker4;

import ads.callback.ListCallbackAdapter;

import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

class LoadCallback extends ListCallbackAdapter<OnlineSticker> {
    final RefreshTask refreshTask;

    @Override
    public void onRefresh(List<OnlineSticker> items) {
        ThreadUtils.postDelayed(new PreviewTask(this, items), 0L, 0L);
    }

    @Override
    public void onLoad(boolean isRefresh, boolean hasMore, List<OnlineSticker> items) {
        ThreadUtils.postDelayed(new DataLoadTask(this, items, isRefresh, hasMore), 0L, 0L);
    }

    @Override
    public void onFail(List<OnlineSticker> items, String error) {
        ThreadUtils.postDelayed(new EmptyLoadTask(this, items, error), 0L, 0L);
    }

    LoadCallback(RefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }
}
