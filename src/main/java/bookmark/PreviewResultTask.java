/*
 * Wraps each bookmark from the API's refresh callback in a BookmarkItem and passes the list to
 * onPreviewLoaded, which replaces every row in the adapter.
 */
package bookmark;

import task.UiTask;

import app.ui.item.BookmarkItem;
import app.feed.ValueExtras;

import com.bratelio.sticker.pojo.OnlineBookmark;

import java.util.ArrayList;
import java.util.List;

class PreviewResultTask extends UiTask {

    final LoadCallback callback;
    final List<OnlineBookmark> list;

    @Override
    public void execute() {
        List<ValueExtras> items = new ArrayList<>();
        for (OnlineBookmark item : list) {
            items.add(new BookmarkItem(item));
        }

        callback.task.fragment.onPreviewLoaded(items);
    }

    PreviewResultTask(LoadCallback callback, List<OnlineBookmark> list) {
        this.callback = callback;
        this.list = list;
    }

}
