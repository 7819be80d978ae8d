/*
 * Lets the user pick a quotes widget's button type from a list and saves the choice when the
 * screen closes. start() passes a QuotesWidgetEntity as a parcelable extra. onCreate builds one
 * row per label from QuotesWidgetRepository.buttonTypeLabels() and preselects the row for the
 * entity's current type, or for the default type when there is no entity. The selection is held
 * only in the rows' isSelected flags. finish() reads those flags back, maps the chosen row to a
 * key by its position, and saves any change through the repository in a coroutine.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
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
import kotlinx.coroutines.launch
import uh.QuotesWidgetButtonEditBinding

class QuotesWidgetButtonEditActivity : BaseActivity() {

    private val binding: QuotesWidgetButtonEditBinding by lazy {
        QuotesWidgetButtonEditBinding.inflate(layoutInflater)
    }

    private val fontTypeface: Typeface? by lazy {
        ResourcesCompat.getFont(this, R.font.opensans_semibold)
    }

    /**
     * Null when the activity was started without the extra; finish() then never writes anything.
     */
    private val entity: QuotesWidgetEntity? by lazy {
        intent?.getParcelableExtra<QuotesWidgetEntity>(KEY_ENTITY_EXTRA)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        binding.closeButton.setOnClickListener { finish() }

        // Position of the entity's button type, or of the default type, among the label map's
        // keys; -1 when that type is not a key, so no row starts selected.
        val curButtonIndex = QuotesWidgetRepository.buttonTypeLabels().keys.indexOfFirst {
            it == (entity?.buttonType ?: QuotesWidgetRepository.ButtonType.ButtonTypeThree.DEFAULT.value())
        }

        QuotesWidgetRepository.buttonTypeLabels().values.forEachIndexed { index, label ->
            val itemView = LayoutInflater.from(this).inflate(R.layout.item_quotes_widget_edit_font, null)
            // The tag stores the row's position so the click listener can select that row.
            itemView.tag = index

            itemView.findViewById<TextView>(R.id.tips).apply {
                this.setText(label)
                typeface = fontTypeface
            }

            // Only the last row hides its divider line.
            if (index == QuotesWidgetRepository.buttonTypeLabels().size - 1) {
                itemView.findViewById<View>(R.id.line).visibility = View.GONE
            }

            itemView.setOnClickListener {
                (it.tag as? Int)?.let { selectIndex ->
                    selectFontOption(selectIndex)
                }
            }

            binding.contentParent.addView(itemView)
        }

        if (curButtonIndex != -1) {
            selectFontOption(curButtonIndex)
        }
    }

    /**
     * Selects only the row at selectIndex and its flag image, and clears every other row; finish()
     * later reads this row state.
     */
    private fun selectFontOption(selectIndex: Int) {
        binding.contentParent.children.forEachIndexed { index, childView ->
            childView.findViewById<ImageView>(R.id.flag).isSelected = selectIndex == index

            childView.isSelected = selectIndex == index
        }
    }

    override fun finish() {
        // Gives -1 when no row is selected; getOrNull(-1) then returns null, so nothing is saved.
        val curButtonIndex = binding.contentParent.children.indexOfFirst {
            it.isSelected
        }

        val newButtonType = QuotesWidgetRepository.buttonTypeLabels().keys.toList().getOrNull(curButtonIndex)

        // Only writes when a row is selected, an entity was passed in and its button type changed.
        if (newButtonType != null && entity != null && entity?.buttonType != newButtonType) {
            lifecycleScope.launch {
                // Updates the stored entity for this widget id rather than the passed copy; only
                // when no stored entity exists is the passed entity inserted with the new type.
                val prefEntity = entity!!.let {
                    QuotesWidgetRepository.getEntityByWidgetId(it.widgetId)
                }

                if (prefEntity != null) {
                    prefEntity.buttonType = newButtonType
                    QuotesWidgetRepository.updateEntity(prefEntity)
                }
                else {
                    entity?.buttonType = newButtonType
                    QuotesWidgetRepository.insertEntity(entity!!)
                }
            }
        }

        super.finish()
    }

    companion object {
        private const val KEY_ENTITY_EXTRA = "entity"

        fun start(activity: Activity, entity: QuotesWidgetEntity) {
            val intent = Intent(activity, QuotesWidgetButtonEditActivity::class.java)
            intent.putExtra(KEY_ENTITY_EXTRA, entity)
            activity.startActivity(intent)
        }
    }
}
