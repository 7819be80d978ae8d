/*
 * Decides on the UI thread whether a sticker load needs the network. It does when forced or when
 * the fragment's adapter holds no items. In that case it shows the loading state and may fetch
 * tags. It then asks OnlineStickerApi for page 1 through a StickerLoadCallback tied to this task,
 * whose result tasks read back fragment, reason and refresh. Otherwise the current items are only
 * filtered again and re-laid with ads.
 */
package app.sticker.online;

import app.sticker.api.OnlineStickerApi;
import task.UiTask;
import app.util.StringUtils;

class LoadStickersTask extends UiTask {
    final OnlineStickerListFragment fragment;
    final boolean forceNetwork;
    final String reason;
    final boolean refresh;

    @Override
    public void execute() {
        if (forceNetwork || fragment.adapter.getItems2().isEmpty()) {
            fragment.showLoading(reason, refresh);
            // Tags are fetched only for a refresh whose reason is exactly onPull.
            if (refresh && StringUtils.isSameText(reason, "onPull")) {
                fragment.loadTagsIfNeeded();
            }
            String tabTagName = fragment.tabTag != null ? fragment.tabTag.getTag() : "";
            StickerLoadCallback callback = new StickerLoadCallback(this);
            // The request key adds hashCode and loadMode as ints before converting to text, e.g.
            // 1000 + 3 gives "1003".
            OnlineStickerApi.loadTabStickers(String.valueOf(fragment.hashCode() + fragment.loadMode), reason, fragment.loadMode, tabTagName, null, 1, fragment.forceRefresh, refresh, forceNetwork, callback);
        } else {
            fragment.insertAdSlots(fragment.adapter.getItems2());
            fragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param refresh ui状态刷新 ,非force network 刷新
     */
    LoadStickersTask(OnlineStickerListFragment fragment, boolean forceNetwork, String reason, boolean refresh) {
        this.fragment = fragment;
        this.forceNetwork = forceNetwork;
        this.reason = reason;
        this.refresh = refresh;
    }
}
