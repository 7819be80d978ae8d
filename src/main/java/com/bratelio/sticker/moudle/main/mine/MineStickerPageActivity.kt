/*
 * Opens a Compose screen that shows MineStickerPage for one MineTabType. start stores the tab's
 * enum name in the "type" extra, and onCreate reads it back with valueOf, so both sides must use
 * the same key and naming.
 */
package com.bratelio.sticker.moudle.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.content.PageActivity
import app.mine.MineStickerPage
import app.mine.MineTabType
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

class MineStickerPageActivity : PageActivity() {

    companion object {
        fun start(context: Context, mineStickerPageType: MineTabType) {
            val intent = Intent(context, MineStickerPageActivity::class.java)
            intent.putExtra("type", mineStickerPageType.name)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)

        // If the extra is missing, the !! throws; if the name matches no constant, valueOf throws
        // IllegalArgumentException.
        val type = MineTabType.valueOf(intent.getStringExtra("type")!!)
        setContent {
            AppScaffold {
                StickerScaffold {
                    app.mine.MineStickerPage(type)
                }
            }
        }
    }
}
