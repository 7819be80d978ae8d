/*
 * Passes the bookmark API's callbacks on to UI tasks. A page result goes to LoadSuccessTask, a
 * failure to LoadResultTask and a refresh list to PreviewResultTask. Each task reaches the
 * fragment through the stored LoadTask.
 */
package bookmark;

import ads.callback.ListCallback;

import app.util.ThreadUtils;
import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.List;

class LoadCallback implements ListCallback<OnlineBookmark> {

    final LoadTask task;

    LoadCallback(LoadTask task) {
        this.task = task;
    }

    @Override
    public void onLoad(boolean repeat, boolean hasMore, List<OnlineBookmark> list) {
        ThreadUtils.executeTask(new LoadSuccessTask(this, list, repeat, hasMore), 0, 0);
    }

    @Override
    public void onFail(List<OnlineBookmark> list, String reason) {
        ThreadUtils.executeTask(new LoadResultTask(this, list, reason), 0, 0);
    }

    @Override
    public void onRefresh(List<OnlineBookmark> list) {
        ThreadUtils.executeTask(new PreviewResultTask(this, list), 0, 0);
    }

}
