package com.bratelio.sticker.moudle.user.info.fullscreen

import a5.s_2
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import da.c
import dd.g_2
import pi.e_2

@ExperimentalAnimationApi
class UserInfoCollectActivity : g_2() {

    override fun onCreate(savedInstanceState: Bundle?) {

        r0(true)
        // Translucent status must be cleared, or the transparent status bar color set next is
        // ignored.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(c.c(), android.R.color.transparent)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Without this flag the window draws no bar backgrounds, so statusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        super.onCreate(savedInstanceState)

        setContent {
            s_2.a {
                e_2.a(onClose = { finish() })
            }
        }
    }
}
