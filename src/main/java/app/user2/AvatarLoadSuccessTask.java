/*
 * Runs on the UI thread once the PGC background image has finished loading, and shows both mask
 * views over it. Each mask is null-checked because findViewById gives null when the layout lacks
 * that view.
 */
package app.user2;

import android.view.View;

import app.util2.Logger;

import task.UiTask;

class AvatarLoadSuccessTask extends UiTask {
    final AvatarLoadListener avatarLoadListener;

    AvatarLoadSuccessTask(AvatarLoadListener avatarLoadListener) {
        this.avatarLoadListener = avatarLoadListener;
    }

    @Override
    public void run() {
        Logger.log("User.Detail.Fragment", "pgc avatar load success");
        if (avatarLoadListener.bindTask.fragment.pgcMaskView != null)
            avatarLoadListener.bindTask.fragment.pgcMaskView.setVisibility(View.VISIBLE);
        if (avatarLoadListener.bindTask.fragment.pgcMaskView2 != null)
            avatarLoadListener.bindTask.fragment.pgcMaskView2.setVisibility(View.VISIBLE);
    }
}
