/*
 * Compose screen for liked stickers whose entire UI is
 * MineLikedStickersComposables.toolbarContent, passed directly as the content lambda.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.mine.favorites.MineLikedStickersComposables
import app.content.PageActivity

class MineLikedStickersActivity : PageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Same order as the other sticker screens: the skip flag is set before super.onCreate
        // runs.
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        setContent(content = MineLikedStickersComposables.toolbarContent)
    }

    companion object {
        /**
         * Uses an explicit intent with no flags and an empty options Bundle, so the given context
         * must be able to start activities by itself.
         */
        fun launch(context: Context) {
            ContextCompat.startActivity(context,
                Intent(context, MineLikedStickersActivity::class.java),
                Bundle())
        }
    }
}
