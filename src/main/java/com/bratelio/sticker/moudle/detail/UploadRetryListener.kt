package com.bratelio.sticker.moudle.detail

import android.view.View

class UploadRetryListener(
    private val activity: PackDetail2Activity
) : View.OnClickListener {
    /**
     * The clicked payload is ignored; a retry goes back through onAddOrPublish.
     */
    override fun onClick(v: View?) {
        activity.onAddOrPublish()
    }
}
