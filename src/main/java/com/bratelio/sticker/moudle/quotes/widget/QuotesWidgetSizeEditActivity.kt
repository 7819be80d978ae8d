/*
 * Lets the user pick one of three text sizes for the QuotesWidgetEntity passed in the launch
 * intent. The chosen option's index is mapped by position onto the keys of
 * QuotesWidgetRepository.textSizes(). finish saves a changed size through the repository; unlike
 * the refresh screen, it does not call a widget updater.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import kotlinx.coroutines.launch
import databinding.QuotesWidgetSizeEditBinding

class QuotesWidgetSizeEditActivity : BaseActivity() {

    private val binding by lazy { QuotesWidgetSizeEditBinding.inflate(layoutInflater) }
    /**
     * The list order fixes option indexes 0 to 2 and so which textSizes() key each flag stands
     * for.
     */
    private val sizeOptions by lazy { listOf(binding.firstSizeFlag, binding.secondSizeFlag, binding.thirdSizeFlag) }
    private val entity by lazy {
        intent?.getParcelableExtra<Parcelable>("entity") as? QuotesWidgetEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.run {
            firstSizeItem.setOnClickListener {
                selectSize(0)
            }
            secondSizeItem.setOnClickListener {
                selectSize(1)
            }
            thirdSizeItem.setOnClickListener {
                selectSize(2)
            }
            back.setOnClickListener {
                finish()
            }
        }
        var selected = QuotesWidgetRepository.textSizes().keys.indexOfFirst {
            it == entity?.textSize
        }
        // With no entity or an unknown stored size, the middle option (index 1) is selected.
        if (selected == -1) selected = 1
        selectSize(selected)
    }

    /**
     * Only the flag views carry selected state; finish reads it from them.
     */
    private fun selectSize(selectedIndex: Int) {
        sizeOptions.forEachIndexed { index, view ->
            view.isSelected = selectedIndex == index
        }
    }

    /**
     * Maps the selected flag to a key. For example, the second flag gives findIndex 1 and the
     * second key. The entity is changed and saved only when that key differs from its current
     * textSize.
     */
    override fun finish() {
        val findIndex = sizeOptions.indexOfFirst {
            it.isSelected
        }
        entity?.let {
            if (findIndex != -1) {
                QuotesWidgetRepository.textSizes().keys.toList()[findIndex].let { key ->
                    if (key != it.textSize) {
                        it.textSize = key
                        lifecycleScope.launch {
                            com.bratelio.sticker.moudle.quotes.widget.QuotesWidgetRepository.saveEntity(
                                entity!!
                            )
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
                    QuotesWidgetSizeEditActivity::class.java
                ).apply {
                    putExtra("entity", entity)
                })
        }
    }
}
