/*
 * Opens a Compose screen that shows TalraRoPage in one of two modes, chosen by a boolean "create"
 * extra that start writes and onCreate reads.
 */
package com.bratelio.sticker.moudle.main.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.content.PageActivity
import app.mine.TalraRoPage
import app.mine.PackType
import theme.AppScaffold
import app.sticker.scaffold.StickerScaffold

class TalraRoPageActivity : PageActivity() {

    companion object {
        fun start(context: Context, create: Boolean) {
            val intent = Intent(context, TalraRoPageActivity::class.java)
            intent.putExtra("create", create)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is already set while the base class's onCreate
        // runs.
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)

        // A missing extra defaults to false, which selects PackType.DOWNLOAD; only true gives
        // PackType.CREATE.
        val create = intent.getBooleanExtra("create", false)
        setContent {
            StickerScaffold {
                AppScaffold {
                    app.mine.TalraRoPage(if (create) PackType.CREATE else PackType.DOWNLOAD)
                }
            }
        }
    }
}
