/*
 * Runs on the UI thread to start one pack list load for OnlinePackListFragment. It either
 * re-filters the items already shown, or hides the reload button, sets the refresh spinner and
 * asks OnlinePackApi for packs. The request carries a PackLoadCallback that keeps this task, so
 * results reach the fragment with the same source and flags.
 */
package app.welroria;

import android.view.View;

import task.UiTask;

import app.sticker.api.OnlinePackApi;

class LoadPacksTask extends UiTask {

    final OnlinePackListFragment fragment;

    final boolean forceReload;
    /**
     * Filled from loadPacks' clear argument. It sets the spinner here and later decides whether
     * results replace or extend the list.
     */
    final boolean showLoading;

    final String source;

    LoadPacksTask(OnlinePackListFragment f, boolean force, boolean loading, String source) {
        fragment = f;
        forceReload = force;
        showLoading = loading;
        this.source = source;
    }

    @Override
    public void execute() {
        // Without a forced reload, a non-empty list is only re-filtered in place. For example,
        // onResume passes force false, so packs reported, downloaded or from filtered authors
        // since the last load disappear without a network call.
        if (!forceReload && !fragment.adapter.getItems2().isEmpty()) {
            fragment.filterReportedPacks(fragment.adapter.getItems2());
            fragment.adapter.notifyDataChangedSafely();
            return;
        }
        fragment.reloadButton.setVisibility(View.GONE);
        fragment.setLoading2(showLoading);
        // The request key is the numeric sum of the fragment's hash code and stage, not a
        // concatenation. For example, hash 1000 plus stage 2 gives "1002".
        OnlinePackApi.loadOnlinePacksByTabSimple(
                String.valueOf(fragment.hashCode() + fragment.stage),
                source, showLoading, forceReload, fragment.stage, fragment.filterEnabled,
                new PackLoadCallback(this));
    }
}
