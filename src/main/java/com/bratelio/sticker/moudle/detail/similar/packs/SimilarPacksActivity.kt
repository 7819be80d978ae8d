/*
 * Shows packs similar to the one whose id arrives in the launching intent. It logs an open event
 * and renders the view model's result in Compose. It draws edge to edge, then pads the decor view
 * by the system-bar insets.
 */
package com.bratelio.sticker.moudle.detail.similar.packs

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import app.analytics3.Analytics
import theme.AppScaffold
import ui.SimilarPacksScreen
import viewmodel.SimilarPacksViewModel

class SimilarPacksActivity : ComponentActivity() {

    private val viewModel: SimilarPacksViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        // Without a pack_id extra, onCreate returns before logging or setting content, so the
        // screen stays empty.
        val packId = intent.getStringExtra("pack_id") ?: return
        Analytics.logEvent("SimilarPacks_Open")

        setContent {
            AppScaffold {
                val vm = viewModel
                vm.similarPacks(packId).SimilarPacksScreen(onBack = {
                    finish()
                })
            }
        }
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Edge-to-edge drawing puts content under the system bars, so this padding keeps it
            // clear of them; the insets are returned unchanged.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
    }

    companion object
}
