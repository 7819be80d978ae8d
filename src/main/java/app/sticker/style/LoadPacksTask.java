/*
 * Starts one load of the pack list for a PackListFragment. When the network is not forced and the
 * adapter already holds items, it only re-filters and redraws those items and makes no request.
 * Otherwise it requests the header stickers and shows the pull spinner. It then passes a
 * LoadPacksCallback wrapping itself to the pack API, so the result tasks can read back its
 * fragment, action and refresh flag.
 */
package app.sticker.style;

import app.sticker.api.OnlinePackApi;

import task.UiTask;

class LoadPacksTask extends UiTask {
    final PackListFragment fragment;
    final boolean forceNetwork;
    final String action;
    final boolean refresh;

    @Override
    public void execute() {
        if (!forceNetwork && !fragment.packAdapter.getItems2().isEmpty()) {
            fragment.filterHiddenPacks(fragment.packAdapter.getItems2());
            fragment.packAdapter.notifyDataChangedSafely();
            return;
        }

        fragment.loadHeaderStickers(action, refresh, forceNetwork);
        fragment.setRefreshing(refresh);
        OnlinePackApi.loadOnlinePacksByTab(
                String.valueOf(fragment.hashCode()),
                action,
                refresh,
                forceNetwork,
                fragment.screenIndex,
                null,
                fragment.getPortal(),
                fragment.forceRefresh,
                new LoadPacksCallback(this)
        );
    }

    LoadPacksTask(PackListFragment screen, boolean network, String action, boolean refresh) {
        this.fragment = screen;
        this.forceNetwork = network;
        this.action = action;
        this.refresh = refresh;
    }
}
