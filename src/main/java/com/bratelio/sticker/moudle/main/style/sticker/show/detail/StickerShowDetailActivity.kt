/*
 * Shows one sticker's page in Compose from the sticker id passed in the launch extras. onCreate
 * keeps the id, logs the open events and sets the content. The composables read the id back
 * through the companion extension. Choosing a sticker launches the report page, and a 222 result
 * from it also finishes this activity.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import analytics2.EventTracker
import app.decor.OnStickerSelectedListener
import com.bratelio.sticker.base.PlatformBaseActivity
import com.bratelio.sticker.moudle.report.ReportPageActivity
import com.bratelio.sticker.pojo.OnlineSticker
import theme.AppScaffold

class StickerShowDetailActivity : PlatformBaseActivity(), OnStickerSelectedListener {

    private var stickerId: String? = null

    /** The detail's Report opens the report step; a 222 result (reported) closes this page too. */
    private val report = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { if (it.resultCode == 222) finish() }

    /**
     * Called from the detail content when a sticker is chosen; the report launcher above handles
     * the result.
     */
    override fun onStickerSelected(sticker: OnlineSticker) = report.launch(ReportPageActivity.stickerIntent(this, sticker))

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            // Stays null when there are no extras or no sticker key, and then the body draws
            // nothing.
            stickerId = extras.getString("sticker")
            extras.getString("portal")
            extras.getString("templateId")
        }

        EventTracker.logEvent("Show", "Detail", "Open")
        EventTracker.logEvent("StickerDetail", "Open")
        EventTracker.logEvent("StickerDetail", "Open", "New")

        setContent {
            AppScaffold {
                StickerShowDetailScaffold(this)
            }
        }
    }

    internal companion object {
        /**
         * Lets composables in the same module read the private id.
         */
        fun StickerShowDetailActivity.getStickerId(): String? = stickerId
    }

}
