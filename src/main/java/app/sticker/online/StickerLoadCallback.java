/*
 * Routes the three outcomes of a sticker list load to UI-thread tasks, each posted with zero
 * delay: onLoad to FullLoadTask, onFail to LoadErrorTask and onRefresh to PreviewLoadTask. Through
 * the task field they reach the requesting fragment, reason and refresh flag.
 */
package app.sticker.online;

import ads.callback.ListCallback;

import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineSticker;

import java.util.List;

class StickerLoadCallback implements ListCallback<OnlineSticker> {

    final LoadStickersTask task;

    @Override
    public void onLoad(boolean reset, boolean hasMore, List<OnlineSticker> items) {
        ThreadUtils.ui(new FullLoadTask(this, items, reset, hasMore), 0L, 0L);
    }

    @Override
    public void onFail(List<OnlineSticker> items, String error) {
        ThreadUtils.ui(new LoadErrorTask(this, items, error), 0L, 0L);
    }

    @Override
    public void onRefresh(List<OnlineSticker> items) {
        ThreadUtils.ui(new PreviewLoadTask(this, items), 0L, 0L);
    }

    StickerLoadCallback(LoadStickersTask loadStickersTask) {
        task = loadStickersTask;
    }
}
