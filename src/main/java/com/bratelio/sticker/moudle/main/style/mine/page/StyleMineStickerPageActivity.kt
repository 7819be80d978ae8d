/*
 * Screen opened through launch that draws edge to edge and takes all of its Compose content from
 * StickerPageComposables.bottomBarContent. The skip-status-bar flag and the window change are
 * applied before super.onCreate, and the content is set after it.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.content.PageActivity
import app.mine.page.StickerPageComposables

class StyleMineStickerPageActivity: PageActivity() {
    companion object {
        fun launch(context: Context) {
                val intent = Intent(context, StyleMineStickerPageActivity::class.java)
                ContextCompat.startActivity(context, intent, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        // Passing false lets the layout extend behind the status and navigation bars, so the
        // Compose content has to handle those insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)
        setContent(content = StickerPageComposables.bottomBarContent)
    }
}
