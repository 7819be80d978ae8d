/*
 * Hosts a reading fragment in an edge-to-edge FrameLayout built in code. When that fragment
 * reports it has finished, the activity starts StyleActivity or MainActivity with a copy of its
 * own intent and then finishes. The container id is kept in the saved state so that a recreated
 * activity reuses it. Opening the page also records the guide state and logs an analytics event,
 * each resume posts a refresh event, and back presses are ignored.
 */
package com.bratelio.sticker.moudle.guide

import app.analytics3.Analytics
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowCompat
import app.core.BaseActivity
import com.bratelio.sticker.moudle.main.MainActivity
import com.bratelio.sticker.moudle.main.StyleActivity
import event.RefreshEvent
import event.EventBus as AppEventBus
import reading.GuideReadingFragment
import state.GuideState
import app.core.StickerConfig

@StabilityInferred(parameters = 0)
class GuidePageActivity : BaseActivity() {

    companion object {


    }


    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)
        val contentView = FrameLayout(this)
        contentView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A saved id equal to View.NO_ID is discarded, so a missing or unset value always falls
        // back to a newly generated id.
        containerId = savedInstanceState?.getInt("containerId", View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        contentView.id = containerId

        setContentView(contentView)

        // The copy keeps the launching intent's extras, data and flags, so only the component
        // differs for the target.
        val targetIntent = Intent(intent)
        val clsz =
            (if (StickerConfig.defaultStyle.isEnabled()) StyleActivity::class.java else MainActivity::class.java)
        targetIntent.setComponent(ComponentName(this, clsz))

        val transaction = supportFragmentManager.beginTransaction()
        val readingFragment = GuideReadingFragment()
        // Finishing right after the start removes the guide from the back stack.
        readingFragment.setOnFinishListener {
            startActivity(targetIntent)
            finish()
        }

        transaction.replace(containerId, readingFragment)
        transaction.commit()
        GuideState.onGuideOpened()

        Analytics.logEvent("Guide", "Page", "Open")
    }

    override fun onResume() {
        super.onResume()
        AppEventBus.getInstance().post(RefreshEvent(900, "guide_reading"))
    }

    override fun onBackPressed() {
        // Back is ignored while the guide is showing.
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("containerId", containerId)
    }

}
