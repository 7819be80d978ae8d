/*
 * Lets the user rename a quotes widget. onCreate reads the entity passed in the intent under
 * "entity" and fills the title field with its title. Both the close button and the keyboard's Done
 * action end in finish, which saves the typed title through QuotesWidgetRepository before the
 * activity closes.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import app.core.BaseActivity
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity

import databinding.ActivityQuotesWidgetTitleEditBinding

import kotlinx.coroutines.launch

class QuotesWidgetTitleEditActivity : BaseActivity() {

    private val binding: ActivityQuotesWidgetTitleEditBinding by lazy { createBinding() }
    private fun createBinding() = ActivityQuotesWidgetTitleEditBinding.inflate(layoutInflater)

    private var entity: QuotesWidgetEntity? = null

    private fun onCloseClick(view: View) {
        finish()
    }

    /**
     * Only IME_ACTION_DONE is handled: the keyboard is hidden, the activity finishes (which saves
     * the title) and true consumes the action. Any other action returns false, so the default
     * handling runs.
     */
    private fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
            finish()
            return true
        }
        return false
    }

    override fun finish() {
        val title = binding.titleInput.text.toString()
        // An empty field falls back to the current title, or to the default one
        val value = title.ifEmpty { entity?.title ?: "Widget 1" }
        // Without an entity from the intent nothing is saved, but the activity still finishes.
        if (entity != null) {
            lifecycleScope.launch {
                // The stored row for this widget wins over the intent's copy, so only its title
                // changes and its other stored fields are kept.
                val by = QuotesWidgetRepository.getByWidgetId(entity!!.widgetId)
                if (by != null) {
                    by.title = value
                    QuotesWidgetRepository.updateEntity(by)
                } else {
                    // When no row exists yet, the entity from the intent is inserted with the
                    // typed title.
                    entity!!.title = value
                    QuotesWidgetRepository.insertEntity(entity!!)
                }
            }
        }

        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        entity = intent?.getParcelableExtra("entity")

        entity?.let {
            binding.titleInput.setText(it.title)
        }

        binding.closeButton.setOnClickListener(::onCloseClick)
        binding.titleInput.setOnEditorActionListener(::onEditorAction)
    }
}
