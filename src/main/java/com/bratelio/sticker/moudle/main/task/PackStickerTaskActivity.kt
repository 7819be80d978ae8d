/*
 * Shows the sticker pack task screen as Compose content in an activity with a transparent status
 * bar. Callers open it through the companion start method.
 */
package com.bratelio.sticker.moudle.main.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import app.core.BaseActivity
import packtask.PackStickerTaskScreen

@StabilityInferred(parameters = 0)
class PackStickerTaskActivity : BaseActivity() {

    companion object {
        /**
         * The Intent carries no extras and the options Bundle is empty, so the screen gets no
         * input from the caller.
         */
        fun start(context: Context) {
            ContextCompat.startActivity(
                context,
                Intent(context, PackStickerTaskActivity::class.java),
                Bundle()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        super.onCreate(savedInstanceState)
        setContent {
            PackStickerTaskScreen()
        }
    }

}
