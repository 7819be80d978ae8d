/*
 * Activity whose onCreate sets the skip-status-bar flag, logs one Show_AddMore_Open event and
 * shows AddMoreStickerComposables.content. Unlike the style pages, it leaves the window's inset
 * handling unchanged.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail.more

import android.os.Bundle
import androidx.activity.compose.setContent
import addmore.stickers.AddMoreStickerComposables
import analytics2.EventTracker
import app.content.PageActivity

class AddMoreStickerActivity: PageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        EventTracker.logEventDefault("Show_AddMore_Open")
        setContent(content = AddMoreStickerComposables.content)
    }
}
