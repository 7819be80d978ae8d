/*
 * Starts one bookmark request for the fragment. A request is made for load-more, or when the
 * adapter has no rows; otherwise the adapter is only refreshed. The fragment's hash code, as a
 * string, is the first argument to BookmarkApiHelper, and a new LoadCallback carries the result
 * back.
 */
package bookmark;

import task.UiTask;

import app.sticker.api.BookmarkApiHelper;

class LoadTask extends UiTask {

    final BookmarkListFragment fragment;
    final boolean loadMore;
    final boolean refresh;
    final String action;

    @Override
    public void execute() {
        if (loadMore || fragment.adapter.getItems().isEmpty()) {
            fragment.showRefreshing(refresh);
            BookmarkApiHelper.INSTANCE.loadOnlineBookmarkList(String.valueOf(fragment.hashCode()), action, refresh, loadMore, new LoadCallback(this));
        } else {
            fragment.adapter.notifyDataChangedSafely();
        }
    }

    LoadTask(BookmarkListFragment fragment, boolean loadMore, boolean refresh, String action) {
        this.fragment = fragment;
        this.loadMore = loadMore;
        this.refresh = refresh;
        this.action = action;
    }

}
