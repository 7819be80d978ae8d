package com.bratelio.sticker.moudle.detail

import android.os.Parcelable
import com.calrolin.uikit.widget.snackbar.SnackBar

class UploadRetryListener(
    private val activity: PackDetail2Activity
) : SnackBar.OnMessageClickListener {
    /**
     * The clicked payload is ignored; a retry goes back through triggerAddOrPublish.
     */
    override fun onMessageClick(parcelable: Parcelable?) {
        activity.triggerAddOrPublish()
    }
}
