/*
 * Starts a sticker load for the fragment. When the load is not forced and the adapter already
 * holds items, it only filters newly hidden stickers out of the current list and redraws it.
 */
package app.sticker4;

import task.UiTask;

import app.sticker.api.OnlineStickerApi;

class RefreshTask extends UiTask {
    final OnlineStickerFragment fragment;
    final boolean forceLoad;
    final String source;
    final boolean showRefreshing;

    @Override
    public void run() {
        if (!forceLoad && !fragment.adapter.getItems2().isEmpty()) {
            fragment.removeHiddenStickers(fragment.adapter.getItems2());
            fragment.adapter.notifyDataSetChanged();
            return;
        }
        fragment.showRefreshing(source, showRefreshing);
        String originTag = "";
        if (fragment.tab != null) {
            originTag = fragment.tab.getTag();
        }
        // The request key is the int sum of the fragment's hash code and type, turned into text;
        // for example, hash 100 and type 1 give "101".
        OnlineStickerApi.loadTabStickers(String.valueOf(fragment.hashCode() + fragment.type), source, fragment.type, originTag, fragment.animated, showRefreshing, forceLoad, new LoadCallback(this));
    }

    RefreshTask(OnlineStickerFragment fragment, boolean forceLoad, String source, boolean showRefreshing) {
        this.fragment = fragment;
        this.forceLoad = forceLoad;
        this.source = source;
        this.showRefreshing = showRefreshing;
    }
}
