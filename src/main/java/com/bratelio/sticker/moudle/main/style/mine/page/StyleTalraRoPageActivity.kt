/*
 * Screen opened through launch, which passes an empty options bundle. On creation it turns the
 * window edge to edge and fills it with TalraRoPageComposables.tabsContent. The flag and window
 * changes come before super.onCreate, and the content is set after it.
 */
package com.bratelio.sticker.moudle.main.style.mine.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.content.PageActivity
import app.mine.page.TalraRoPageComposables

class StyleTalraRoPageActivity : PageActivity(){
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, StyleTalraRoPageActivity::class.java)
            ContextCompat.startActivity(context, intent, Bundle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // The activity's whole UI is this single composable, with no view layout.
        setContent(content = TalraRoPageComposables.tabsContent)
    }
}
