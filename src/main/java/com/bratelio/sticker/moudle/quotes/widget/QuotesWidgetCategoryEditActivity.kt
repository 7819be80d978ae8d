/*
 * Shows the quote categories from the app config as a tappable list, pre-selects the ones already
 * stored on the widget entity passed in, and saves the final selection when the screen closes.
 * Rows are added in the same order as tabCategories, so a row's child index, its tag and its
 * category index are the same number. toggleItem and onDeselectClick keep the selectedCategories
 * map in step with the rows' selected state. finish reads that map and writes it to the
 * repository.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.style.sticker.R
import com.bratelio.sticker.moudle.quotes.category.Category
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import app.analytics3.Analytics
import config.AppConfig
import kotlinx.coroutines.launch
import databinding.QuotesWidgetCategoryEditBinding

class QuotesWidgetCategoryEditActivity : BaseActivity() {

    // region views
    // ------------------------------------ vi ------------------------------------
    private val binding by lazy { QuotesWidgetCategoryEditBinding.inflate(layoutInflater) }

    // endregion views

    // region args
    // ------------------------------------ arg ------------------------------------
    private val entity by lazy {
        intent?.getParcelableExtra("entity") as? QuotesWidgetEntity
    }

    // endregion args

    // region 生命周期
    // ------------------------------------ 生命周期 ------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Analytics.logEvent("Widget_Edit_Category_Open")
        binding.backButton.setOnClickListener(::onBackClick)
        // Only stored categories whose key still appears in the current config list are
        // pre-selected. Stale keys are dropped. With no entity, nothing is pre-selected.
        val selectedKeys = entity?.categories?.filter {
            it.key in selectedNames
        }?.map { it.key } ?: emptyList()
        tabCategories.forEachIndexed { index, category ->
            val child = LayoutInflater.from(this).inflate(R.layout.item_quotes_widget_edit_font, null)
                .apply {
                    // onItemClick reads this tag back as the index passed to toggleItem.
                    tag = index
                    findViewById<TextView>(R.id.tips).text = category.category
                    // Hides the divider on the last row only.
                    if (index == tabCategories.size - 1) {
                        findViewById<View>(R.id.line).isVisible = false
                    }
                    setOnClickListener {
                        onItemClick(index, it)
                    }
                }
            binding.contentParent.addView(child)
            // The row was just added unselected, so toggling here selects it and records its
            // category in the map.
            if (category.key in selectedKeys) {
                toggleItem(index)
            }
        }
        binding.deselectButton.setOnClickListener(::onDeselectClick)
    }

    /**
     * The selection is copied before super.finish. The save runs in a coroutine: an existing row
     * with the same widgetId gets its categories replaced, otherwise the passed entity is
     * inserted. An empty map saves an empty list.
     */
    override fun finish() {
        val selection = selectedCategories.values.toList()
        entity?.let { entity ->
            lifecycleScope.launch {
                val exists = QuotesWidgetRepository.findByWidgetId(entity.widgetId)
                if (exists != null) {
                    exists.categoriesJson = QuotesWidgetEntity.encodeCategories(selection)
                    QuotesWidgetRepository.update(exists)
                } else {
                    entity.categoriesJson = QuotesWidgetEntity.encodeCategories(selection)
                    QuotesWidgetRepository.insert(entity)
                }
            }
        }
        super.finish()
    }

    // endregion 生命周期

    // region 点击事件
    // ------------------------------------ 事件处理 ------------------------------------
    private fun onDeselectClick(v: View) {
        Analytics.logEvent("Widget_Edit_Category_Deselect_Click")
        val contentParent = binding.contentParent
        val children = contentParent.children
        // Clears every row and its flag, then empties the map, so closing afterwards saves no
        // categories.
        children.forEach {
            it.isSelected = false
            it.findViewById<View>(R.id.flag).isSelected = false
        }
        selectedCategories.clear()
    }

    private fun onItemClick(index: Int, v: View) {
        Analytics.logEventWithParams(
            "Widget_Edit_Category_Item_Click",
            Analytics.singleParam("item", tabCategories[index].key),
        )
        (v.tag as? Int)?.let { toggleItem(it) }
    }

    /**
     * Flips the row and its flag view together. The map changes only when the index has a category
     * with a non-empty key. A row with a null or empty key still toggles on screen but is never
     * saved. Example: tapping row 2 twice adds and then removes tabCategories[2].key.
     */
    private fun toggleItem(index: Int) {
        val contentParent = binding.contentParent
        val child = contentParent.getChildAt(index) ?: return
        val flag = child.findViewById<View>(R.id.flag)
        val isSelected = !child.isSelected
        child.isSelected = isSelected
        flag.isSelected = isSelected
        val category = tabCategories.getOrNull(index) ?: return
        val key = category.key
        if (key.isNullOrEmpty()) return
        if (child.isSelected) {
            selectedCategories[key] = category
        } else {
            selectedCategories.remove(key)
        }
    }

    private fun onBackClick(v: View) {
        finish()
    }
    // endregion 点击事件

    // region 加载数据
    // ------------------------------------ 数据加载 ------------------------------------
    private val tabCategories by lazy {
        loadCategories()
    }
    private val selectedNames by lazy {
        buildNameList()
    }
    /**
     * Keyed by category key, so two categories sharing a key keep one entry. HashMap order, not
     * row order, decides the order saved in finish.
     */
    private val selectedCategories = hashMapOf<String, Category>()

    // endregion 加载数据

    // region 工具函数
    // ------------------------------------ 工具函数 ------------------------------------

    companion object {

        // Puts the entity under the "entity" extra, which the entity property reads back.
        fun start(activity: Activity, entity: QuotesWidgetEntity) {
            val intent = Intent(activity, QuotesWidgetCategoryEditActivity::class.java)
            intent.putExtra("entity", entity)
            activity.startActivity(intent)
        }
    }

    /**
     * Takes the items of the first tab whose type is "category". A missing config, tab or items
     * list gives an empty list and so no rows.
     */
    private fun loadCategories(): List<Category> {
        val quotesTabConfig = AppConfig.getInstance().quotesTabConfig
        val tabs = quotesTabConfig?.tabs?.firstOrNull {
            it.type == "category"
        }?.items
        return tabs ?: emptyList()
    }

    /**
     * Returns every category key in list order, nulls included.
     */
    private fun buildNameList(): List<String?> {
        return tabCategories.map { it.key }
    }
    // endregion 工具函数
}
