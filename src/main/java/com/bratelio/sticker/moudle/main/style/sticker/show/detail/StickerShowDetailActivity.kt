package com.bratelio.sticker.moudle.main.style.sticker.show.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import analytics2.EventTracker
import com.bratelio.sticker.base.PlatformBaseActivity
import theme.AppScaffold as AppTheme

class StickerShowDetailActivity : PlatformBaseActivity() {

    private var stickerId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        val extras = intent.extras
        if (extras != null) {
            // Stays null when extras or the key are missing, leaving the body empty.
            stickerId = extras.getString("sticker")
            extras.getString("portal")
            extras.getString("templateId")
        }

        // All three events fire on every onCreate, including recreation.
        EventTracker.logEvent("Show", "Detail", "Open")
        EventTracker.logEvent("StickerDetail", "Open")
        EventTracker.logEvent("StickerDetail", "Open", "New")

        setContent {
            AppTheme {
                StickerShowDetailScaffold(this)
            }
        }
    }

    internal companion object {
        /**
         * Lets same-package composables read the private stickerId without widening its
         * visibility.
         */
        fun StickerShowDetailActivity.getStickerId(): String? = stickerId
    }

}
