/*
 * Receives app bar scroll offsets and posts each one as a ToolbarColorTask on the UI thread.
 * toolbarState starts at 0 and holds the colour state those tasks read and update.
 */
package app.user2;

import com.google.android.material.appbar.AppBarLayout;

import app.util.ThreadUtils;

class ToolbarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    final BindUserInfoTask bindTask;
    int toolbarState;

    ToolbarOffsetListener(BindUserInfoTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public void onOffsetChanged(AppBarLayout layout, int offset) {
        ThreadUtils.runOnUi(new ToolbarColorTask(this, offset, layout), 0L, 0L);
    }
}
