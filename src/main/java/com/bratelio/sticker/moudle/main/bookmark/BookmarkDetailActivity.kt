/*
 * Opens a full-screen bookmark detail page for a bookmark id passed in the launch intent, and
 * closes at once when that id is missing or blank. start() packs the id under the "id" extra, and
 * onCreate reads it back from there.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.content.PageActivity
import app.statusbar.rememberStatusBarStyler
import bookmark.detail.BookmarkDetailPage
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

class BookmarkDetailActivity : PageActivity() {

    companion object{
        @JvmStatic
        fun start(context: Context, id: String) {
            val intent = Intent(context, BookmarkDetailActivity::class.java).apply {
                putExtra("id", id)
            }
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both window settings are applied before super.onCreate is called, and decor fitting is
        // turned off so the content can draw behind the system bars.
        setSkipStatusBar(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        val id = intent.getStringExtra("id")
        // A null or blank id finishes the activity and returns before setContent, so
        // BookmarkDetailPage never receives an unusable id.
        if (id.isNullOrBlank()) {
            finish()
            return
        }
        setContent {
            AppScaffold {
                StickerScaffold(edgeToEdge = true) {
                    val statusBarStyler = rememberStatusBarStyler()
                    // SideEffect runs after every successful recomposition, so the transparent
                    // status bar is applied again each time.
                    SideEffect {
                        statusBarStyler.also {
                            it.setStatusBarColor(Color.Transparent, true)
                        }
                    }
                    BookmarkDetailPage(id = id, onClose = {
                        finish()
                    })
                }
            }
        }
    }
}
