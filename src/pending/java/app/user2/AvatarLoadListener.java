package app.user2;

import android.graphics.drawable.Animatable;

import app.util.ThreadUtils;

import r3.h_2;

/**
 * Listener on the PGC background request. d posts the mask reveal to the UI thread.
 */
class AvatarLoadListener extends o2.c_2<h_2> {
    final BindUserInfoTask bindTask;

    AvatarLoadListener(BindUserInfoTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public void d(String id, h_2 imageInfo, Animatable animatable) {
        ThreadUtils.runOnUi(new AvatarLoadSuccessTask(this), 0L, 0L);
    }
}
