/*
 * Runs when LoadCallback.onFail is called for a request started by LoadTask. Any delivered
 * bookmarks go to onDataLoaded with hasMore false, so paging stops, using the request's own action
 * and refresh flag. The error string is used only when the list is null or empty.
 */
package bookmark;

import task.UiTask;

import app.ui.item.BookmarkItem;
import app.feed.ValueExtras;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

import app.util.CollectionUtils;

/**
 * Shows the bookmarks delivered with a failed load, or reports the failure when there are none.
 */
class LoadResultTask extends UiTask {

    final LoadCallback callback;
    final List<OnlineBookmark> list;
    final String error;

    @Override
    public void execute() {
        if (!CollectionUtils.isNullOrEmpty(list)) {
            List<ValueExtras> items = new ArrayList<>();
            for (OnlineBookmark item : list) {
                items.add(new BookmarkItem(item));
            }

            callback.task.fragment.onDataLoaded(callback.task.action, callback.task.refresh, false, items);
            return;
        }
        callback.task.fragment.onLoadFailed(callback.task.action, error);
    }

    LoadResultTask(LoadCallback callback, List<OnlineBookmark> list, String error) {
        this.callback = callback;
        this.list = list;
        this.error = error;
    }

}
