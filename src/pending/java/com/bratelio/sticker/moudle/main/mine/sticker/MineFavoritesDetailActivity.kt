package com.bratelio.sticker.moudle.main.mine.sticker

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import sheet.SheetContainer
import theme.AppTheme
import titlebar.MineHubTitleBar

/**
 * 收藏贴纸详情页。
 */
class MineFavoritesDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setEdgeToEdge(true)
        super.onCreate(savedInstanceState)

        // Resolves to "" when the intent or the "name" extra is missing.
        val name = intent?.getStringExtra("name")?.orEmpty().orEmpty()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            AppTheme {
                SheetContainer(fadeBackground = true) {
                    // 透明状态栏，深色图标
                    val systemUiController = rememberSystemUiController()
                    // Runs after every successful recomposition, re-applying the transparent
                    // status bar with dark icons.
                    SideEffect {
                        systemUiController.setStatusBarColor(Color.Transparent, darkIcons = true)
                    }

                    MineHubTitleBar(name, onBack = {
                        finish()
                    })
                }
            }
        }
    }

    companion object

}
