/*
 * Wraps each loaded bookmark in a BookmarkItem and hands the page to onDataLoaded. The refresh and
 * hasMore flags come from the API callback, while the action comes from the LoadTask that started
 * the request.
 */
package bookmark;

import task.UiTask;

import app.ui.item.BookmarkItem;
import app.feed.ValueExtras;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

class LoadSuccessTask extends UiTask {

    final LoadCallback callback;
    final List<OnlineBookmark> list;
    final boolean refresh;
    final boolean hasMore;

    @Override
    public void execute() {
        List<ValueExtras> items = new ArrayList<>();
        for (OnlineBookmark item : list) {
            items.add(new BookmarkItem(item));
        }

        LoadTask task = callback.task;
        task.fragment.onDataLoaded(task.action, refresh, hasMore, items);
    }

    LoadSuccessTask(LoadCallback callback, List<OnlineBookmark> list, boolean refresh, boolean hasMore) {
        this.callback = callback;
        this.list = list;
        this.refresh = refresh;
        this.hasMore = hasMore;
    }

}
