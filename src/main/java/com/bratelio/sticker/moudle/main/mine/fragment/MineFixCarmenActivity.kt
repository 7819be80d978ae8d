/*
 * Runs a system camera capture that writes its photo to a URI supplied by the caller, then closes
 * itself. launch passes the URI as a string extra, and onCreate parses it and starts
 * ACTION_IMAGE_CAPTURE under request code 20001. onActivityResult hands that result to the shared
 * AvatarPickerDialog instance, posts a refresh event and finishes.
 */
package com.bratelio.sticker.moudle.main.mine.fragment

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import app.profile.edit.AvatarPickerDialog
import event.EventBus as AppEventBus
import event.RefreshEvent
import app.content.PageActivity

class MineFixCarmenActivity : PageActivity() {

    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
         */
        fun launch(context: Context, photoUri: Uri) {
            val it = Intent(context, MineFixCarmenActivity::class.java).apply {
                putExtra("PHOTO_URI", photoUri.toString())
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(it)
        }
    }

    // True when the device reports at least one camera id.
    private fun hasNoCamera(): Boolean {
        val manager: CameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        val idList: Array<String>? = manager.cameraIdList
        if (idList != null && idList.size != 0) {
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the capture request from onCreate is forwarded. The event post and finish below run
        // for every result code, cancellation included.
        if (requestCode == 20001) {
            AvatarPickerDialog.getInstance()?.get()?.onActivityResult(requestCode, resultCode, data)
        }
        AppEventBus.getInstance().post(RefreshEvent(900,"gallery_choose"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val photoUri = Uri.parse(intent.getStringExtra("PHOTO_URI"))
            val imageCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Capture starts when some app handles the intent or the device lists any camera id.
            // If no app resolves the intent, startActivityForResult throws and the catch finishes
            // the activity.
            if (imageCaptureIntent.resolveActivity(packageManager) != null || hasNoCamera()) {
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(imageCaptureIntent, 20001)
                // The same event is posted again from onActivityResult, so listeners get it once
                // at launch and once on return.
                AppEventBus.getInstance().post(RefreshEvent(900,"gallery_choose"))
            } else {
                finish()
            }
        } catch (e: Exception) {
            // A missing or unparsable PHOTO_URI, or a failed launch, closes the screen without
            // posting any event.
            finish()
        }
    }

}
