/*
 * Shows the favorites detail page for one name, drawn edge to edge under a transparent status bar
 * with dark icons. The page's back action closes the activity.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import app.statusbar.rememberStatusBarStyler
import app.sticker.scaffold.StickerScaffold
import theme.AppScaffold
import app.mine.favorites.MineFavoritesDetailPage

/**
 * 收藏贴纸详情页。
 */
class MineFavoritesDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)

        // A missing intent or extra gives an empty name rather than null.
        val name = intent?.getStringExtra("name")?.orEmpty().orEmpty()
        // Turning off decor fitting lets the Compose content draw behind the system bars, matching
        // edgeToEdge = true below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppScaffold {
                StickerScaffold(edgeToEdge = true) {
                    // 透明状态栏，深色图标
                    val systemUiController = rememberStatusBarStyler()
                    // SideEffect runs after every successful composition, so the transparent,
                    // dark-icon status bar is applied again each time.
                    SideEffect {
                        systemUiController.setStatusBarColor(Color.Transparent, true)
                    }

                    MineFavoritesDetailPage(name, onBack = {
                        finish()
                    })
                }
            }
        }
    }

    companion object

}
