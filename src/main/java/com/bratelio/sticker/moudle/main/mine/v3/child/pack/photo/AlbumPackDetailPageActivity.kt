/*
 * Shows the album pack detail screen in Compose for one pack id. start() puts that id into the
 * launch intent as the "id" extra. onCreate reads the id back, logs a gallery-sourced open event,
 * and renders AlbumPackDetailPage inside AppScaffold.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo

import album.detail.AlbumPackDetailPage
import analytics2.EventTracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import theme.AppScaffold

class AlbumPackDetailPageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipInit(true)
        // The window is switched to edge-to-edge before super.onCreate and setContent, so the
        // Compose content draws behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty id rather than null.
        val id = intent.getStringExtra("id") ?: ""
        EventTracker.logEvent("PackDetail_Open", mapOf("portal" to "FromGallery"))
        setContent {
            AppScaffold {
                AlbumPackDetailPage(id)
            }
        }
    }

    companion object {
        fun start(context: Context, id: String) {
            Intent(context, AlbumPackDetailPageActivity::class.java)
                .apply { putExtra("id", id) }
                .let { context.startActivity(it) }
        }
    }
}
