/*
 * Lets the user choose how often a quotes widget refreshes, editing the QuotesWidgetEntity passed
 * in the launch intent. onCreate adds one row per entry of
 * QuotesWidgetRepository.refreshIntervals(), tags each row with its position and pre-selects the
 * stored interval. selectItem is the only place selection state is set. finish reads the selected
 * row back as a map key and, if it changed, saves the entity and reschedules the placed widget
 * through QuotesWidgetUpdater.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.style.sticker.R
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import com.bratelio.sticker.moudle.quotes.widget.provider.QuotesWidgetUpdater
import app.analytics3.Analytics
import kotlinx.coroutines.launch
import databinding.QuotesWidgetRefreshEditBinding

class QuotesWidgetRefreshEditActivity : BaseActivity() {

    private val binding by lazy { QuotesWidgetRefreshEditBinding.inflate(layoutInflater) }

    private val typeface by lazy { ResourcesCompat.getFont(this, R.font.opensans_semibold) }
    /**
     * Null when the extra is missing or is not a QuotesWidgetEntity; finish then saves nothing.
     */
    private val entity by lazy {
        intent?.getParcelableExtra<Parcelable>("entity") as? QuotesWidgetEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent(
            "Widget_Edit_Refresh_Open",
        )
        binding.back.setOnClickListener {
            finish()
        }
        // A row's position is later turned back into a key through keys.toList(), so this relies
        // on values and keys iterating in the same order.
        QuotesWidgetRepository.refreshIntervals().values.forEachIndexed { index, stringId ->
            val root: View =
                LayoutInflater.from(this).inflate(R.layout.item_quotes_widget_edit_font, null)
            root.tag = index
            root.findViewById<TextView>(R.id.tips).apply {
                setText(stringId)
                setTypeface(this@QuotesWidgetRefreshEditActivity.typeface)
            }
            // Only the last row hides its divider line.
            if (index == QuotesWidgetRepository.refreshIntervals().size - 1) {
                root.findViewById<View>(R.id.line).visibility = View.GONE
            }
            // The tag set above gives the row index; the analytics parameter is the key at that
            // same position.
            root.setOnClickListener {
                Analytics.logEvent(
                    "Widget_Edit_Refresh_Item_Click",
                    Analytics.singleParam("item", QuotesWidgetRepository.refreshIntervals().keys.toList()[index])
                )
                (it.tag as? Int)?.let { i ->
                    selectItem(i)
                }
            }
            binding.contentParent.addView(root)
        }
        // Pre-selects the row matching the stored key. With no entity or an unknown key,
        // indexOfFirst gives -1 and the first row is used.
        var selected = QuotesWidgetRepository.refreshIntervals().keys.indexOfFirst {
            it == entity?.refreshIntervalKey
        }
        if (selected == -1) selected = 0
        selectItem(selected)
    }

    /**
     * Marks the row and its flag image as selected only for the child at selectedIndex, so exactly
     * one row is selected when the index is in range. Child positions must line up with map
     * positions.
     */
    private fun selectItem(selectedIndex: Int) {
        binding.contentParent.run {
            for (i in 0 until childCount) {
                val v = getChildAt(i)
                v.findViewById<ImageView>(R.id.flag).isSelected = selectedIndex == i
                v.isSelected = selectedIndex == i
            }
        }
    }

    /**
     * Reads the selection back from the rows' selected state. For example, if the third row is
     * selected, findIndex is 2 and the third key is used. The save runs on lifecycleScope only
     * when the key differs from the entity's current one.
     */
    override fun finish() {
        val findIndex = binding.contentParent.children.indexOfFirst {
            it.isSelected
        }
        entity?.let {
            if (findIndex != -1) {
                QuotesWidgetRepository.refreshIntervals().keys.toList()[findIndex].let { key ->
                    if (key != it.refreshIntervalKey) {
                        it.refreshIntervalKey = key
                        lifecycleScope.launch {
                            entity!!.run {
                                QuotesWidgetRepository.saveEntity(this)
                                // A widgetId of -1 means no placed widget, so the entity is only
                                // saved.
                                if (-1 != widgetId) {
                                    QuotesWidgetUpdater.update(
                                        widgetId,
                                        QuotesWidgetRepository.intervalOf(refreshIntervalKey),
                                        QuotesWidgetUpdater.UpdateMode.RefreshUpdate
                                    )
                                }
                            }
                        }

                    }
                }
            }
        }
        super.finish()
    }

    companion object Launcher {
        /**
         * Stores the entity under the "entity" extra, which the entity property reads back.
         */
        fun start(activity: Activity, entity: QuotesWidgetEntity) {
            activity.startActivity(
                Intent(
                    activity,
                    QuotesWidgetRefreshEditActivity::class.java
                ).apply {
                    putExtra("entity", entity)
                })
        }
    }
}
