/*
 * Hosts the report flow. Companion factories turn a user, bookmark, sticker, pack or Tenor id into
 * a ReportData and put it in an intent. onCreate builds a full-screen container, places a
 * ReportPageFragment with that data and logs an open event. The container's view id is saved with
 * the instance state so it stays the same across recreation.
 */
package com.bratelio.sticker.moudle.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import analytics2.EventTracker
import app.content.PageActivity
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack

class ReportPageActivity : PageActivity() {
    companion object {
        /**
         * The "report_data" key must match the key read in onCreate.
         */
        private fun createIntent(context: Context, data: ReportData): Intent {
            val intent = Intent(context, ReportPageActivity::class.java)
            intent.putExtra("report_data", data)
            return intent
        }

        fun userIntent(context: Context, user: User): Intent =
            createIntent(context, ReportData.fromUser(user))

        fun bookmarkIntent(context: Context, onlineBookmark: OnlineBookmark): Intent =
            createIntent(context, ReportData.fromBookmark(onlineBookmark))

        fun stickerIntent(context: Context, onlineSticker: OnlineSticker): Intent =
            createIntent(context, ReportData.fromSticker(onlineSticker))

        fun stickerPackIntent(context: Context, onlineStickerPack: OnlineStickerPack): Intent =
            createIntent(context, ReportData.fromStickerPack(onlineStickerPack))

        fun tenorIntent(context: Context, tenorId: String): Intent =
            createIntent(context, ReportData.fromTenor(tenorId))
    }

    /**
     * Set in onCreate from the intent extra. Reading it before then throws.
     */
    private lateinit var mReportData: ReportData
    /**
     * Kept as a field so onSaveInstanceState can write the id of the view created in onCreate.
     */
    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        setSkipStatusBar(true)
        super.onCreate(savedInstanceState)

        val container = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Reuses the saved id when there is one and it is not NO_ID. Otherwise it generates a
            // new one. Fragments restored by the fragment manager attach to their container by id.
            id = savedInstanceState?.getInt("containerId", View.NO_ID)?.takeIf { it != View.NO_ID } ?: View.generateViewId()
        }
        containerId = container.id

        setContentView(container)
        // The !! throws if the extra is absent, so the screen must be started with an intent from
        // the companion factories.
        mReportData = intent.getParcelableExtra<ReportData>("report_data")!!

        // Runs on every onCreate. After recreation, the restored fragment in the container is
        // replaced by a new one built from the intent's data.
        supportFragmentManager.beginTransaction()
            .replace(
                container.id,
                ReportPageFragment.newInstance(mReportData)
            )
            .commit()

        // The type parameter carries the label from getReportTypeName, such as "Sticker" for type
        // 1.
        EventTracker.logEventWithParams(
            "Report_Page_Open",
            hashMapOf("type" to mReportData.getReportTypeName())
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("containerId", containerId)
    }
}
