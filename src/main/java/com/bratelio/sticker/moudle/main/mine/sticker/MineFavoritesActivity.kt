/*
 * Shows the favorites page in Compose, drawn edge to edge under a transparent status bar. onCreate
 * skips PageActivity's status bar handling and stops the window from fitting system bars. It then
 * nests MineFavoritesPage inside AppScaffold and StickerScaffold(edgeToEdge = true), and the page
 * gets the activity's support fragment manager.
 */
package com.bratelio.sticker.moudle.main.mine.sticker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.mine.favorites.MineFavoritesPage
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold
import app.statusbar.rememberStatusBarStyler
import app.content.PageActivity

class MineFavoritesActivity : PageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)
        // Without this, the window would still inset content and the transparent bar set below
        // would show no page behind it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            AppScaffold {
                StickerScaffold(edgeToEdge = true) {

                    val statusBarStyler = rememberStatusBarStyler()
                    // SideEffect reapplies the transparent color after every successful
                    // recomposition, so the bar stays transparent if anything else changed it in
                    // between.
                    SideEffect {
                        statusBarStyler.setStatusBarColor(Color.Transparent, true)
                    }
                    MineFavoritesPage(this.supportFragmentManager)
                }
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            ContextCompat.startActivity(context,
                Intent(context, MineFavoritesActivity::class.java),
                Bundle())
        }
    }
}
