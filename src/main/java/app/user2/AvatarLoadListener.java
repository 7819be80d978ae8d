package app.user2;

import android.graphics.drawable.Animatable;

import app.util.ThreadUtils;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Listener on the PGC background request. onFinalImageSet posts the mask reveal to the UI thread.
 */
class AvatarLoadListener extends BaseControllerListener<ImageInfo> {
    final BindUserInfoTask bindTask;

    AvatarLoadListener(BindUserInfoTask bindTask) {
        this.bindTask = bindTask;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        ThreadUtils.runOnUi(new AvatarLoadSuccessTask(this), 0L, 0L);
    }
}
