/*
 * Shows the saved quote widget entities and keeps them in step with the widgets currently on the
 * home screen. Each onResume loads the entities from WidgetRepository and fetches the provider's
 * live widget ids. Entities whose id is set but no longer live are deleted from both the
 * repository and the shown list. The add button and tips appear only for a single unplaced entity.
 * Tapping an entity opens QuotesWidgetEditActivity, and add asks the launcher to pin a new widget
 * on Android O and later.
 */
package com.bratelio.sticker.moudle.quotes.widget

import adapters.WidgetAdapter
import app.analytics3.Analytics
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import app.core.BaseActivity
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import com.bratelio.sticker.moudle.quotes.widget.provider.QuotesWidgetProvider
import databinding.QuotesWidgetListBinding
import kotlinx.coroutines.launch
import app.util2.Logger

class QuotesWidgetListActivity : BaseActivity() {

    private val TAG = "QuotesWidgetListAct"

    private val binding by lazy {
        QuotesWidgetListBinding.inflate(layoutInflater)
    }
    private val adapter by lazy {
        WidgetAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Main_Widget_Open")
        setupViews()
    }

    private fun setupViews() {
        binding.back.setOnClickListener { onBackClick(it) }

        binding.help.setOnClickListener { onHelpClick(it) }

        binding.add.setOnClickListener { onAddClick(it) }

        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The divider decoration is added only if the drawable resolves; otherwise the list has no
        // dividers.
        ContextCompat.getDrawable(this, R.drawable.divider)?.let {
            dividerItemDecoration.setDrawable(it)
            binding.recyclerView.addItemDecoration(dividerItemDecoration)
        }

        adapter.setOnItemClickListener { entity -> onEntityClick(entity) }
        binding.recyclerView.adapter = adapter
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onHelpClick(view: View) {
        Analytics.logEvent("Widget_Help_Click")
        val intent = Intent(this@QuotesWidgetListActivity, QuotesHowToAddWidgetActivity::class.java)
        startActivity(intent)
    }

    private fun onAddClick(view: View) {
        Analytics.logEvent("Widget_Add_Click")
        requestWidgetPin()
    }

    private fun onEntityClick(entity: QuotesWidgetEntity) {
        QuotesWidgetEditActivity.start(this@QuotesWidgetListActivity, entity)
    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume picks up edits from the edit screens and widgets removed from
        // the home screen while away.
        lifecycleScope.launch {
            val items = QuotesWidgetRepository.getAll().toMutableList()

            val providerIds = QuotesWidgetProvider.getWidgetIds()

            // Entities bound to widgets that no longer exist on the home screen
            val invalidIds = mutableListOf<Int>()
            for (item in items) {
                // Ids 0 and -1 are not checked against the provider; for example, entity ids [5,
                // -1, 7] with live ids [5] give invalidIds [7].
                if (item.widgetId != 0 && item.widgetId != -1 && !providerIds.contains(item.widgetId)) {
                    invalidIds.add(item.widgetId)
                }
            }

            for (id in invalidIds){
                QuotesWidgetRepository.deleteByWidgetId(id)
            }

            // Drops the same stale entities from the in-memory list, so every entity sharing an
            // invalid id disappears from the adapter.
            items.removeAll { item -> invalidIds.contains(item.widgetId) }

            adapter.setItems(items)

            // The add button and tips show only when the list holds exactly one entity; an empty
            // list or two or more entities hide them.
            if (adapter.getItems()?.size == 1) {
                val firstItem = adapter.getItems()?.firstOrNull()
                Logger.d(TAG, " firstItem = $firstItem")
                // A widget id of -1 marks an entity not yet placed as a widget
                if (firstItem?.widgetId == -1) {
                    binding.add.visibility = View.VISIBLE
                    binding.tips.visibility = View.VISIBLE
                } else {
                    binding.add.visibility = View.INVISIBLE
                    binding.tips.visibility = View.INVISIBLE
                }
            } else {
                binding.add.visibility = View.INVISIBLE
                binding.tips.visibility = View.INVISIBLE
            }

            // The list is replaced wholesale, so the whole view is refreshed.
            adapter.notifyDataSetChanged()
        }
    }

    fun requestWidgetPin() {
        // requestPinAppWidget needs API 26; on older versions the add button does nothing. No
        // callback or extras are passed, so no pin result comes back here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val appWidgetManager = AppWidgetManager.getInstance(this)
            val provider = ComponentName(this, QuotesWidgetProvider::class.java)

            appWidgetManager.requestPinAppWidget(provider, null, null)
        }
    }
}
