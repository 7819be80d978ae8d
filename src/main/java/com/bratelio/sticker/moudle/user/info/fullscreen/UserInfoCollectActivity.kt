/*
 * Hosts the full-screen user info collection screen in Compose, drawn edge to edge behind a
 * transparent status bar, and finishes when the screen closes.
 */
package com.bratelio.sticker.moudle.user.info.fullscreen

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.AppContext
import app.core.BaseActivity
import theme.AppScaffold

@ExperimentalAnimationApi
class UserInfoCollectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        setStatusBarTransparent(true)
        // A translucent status flag would override statusBarColor, so it is cleared before the
        // transparent color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(AppContext.getContext(), android.R.color.transparent)
        // Content now lays out under the system bars, so the composable must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        super.onCreate(savedInstanceState)

        setContent {
            AppScaffold {
                UserInfoCollectScreen(onClose = { finish() })
            }
        }
    }
}
