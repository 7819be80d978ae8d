/*
 * Lets the user pick a font for one quote widget entity and saves the choice when the screen
 * closes. onCreate inflates one row per ColorPalette.fonts entry into contentParent and tags each
 * row with its palette index. It then highlights the entity's current font, or roboto_light if
 * there is no match. Tapping a row moves the highlight and previews the typeface. The choice lives
 * only in the rows' isSelected state. Both back and done go through finish, which reads that state
 * back and saves the entity if the font changed.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import com.bratelio.sticker.R
import com.bratelio.sticker.moudle.quotes.widget.db.QuotesWidgetEntity
import databinding.QuotesWidgetFontEditBinding
import kotlinx.coroutines.launch
import textstyle.ColorPalette

class QuotesWidgetFontEditActivity : BaseActivity() {

    companion object Launcher {
        fun start(activity: Activity, entity: QuotesWidgetEntity) {
            val intent = Intent(activity, QuotesWidgetFontEditActivity::class.java)
            // The entity travels as a Parcelable extra under the key "entity", which the lazy
            // entity reader below also uses.
            intent.putExtra("entity", entity)
            activity.startActivity(intent)
        }
    }

    private val binding by lazy {
        QuotesWidgetFontEditBinding.inflate(layoutInflater)
    }
    private val entity: QuotesWidgetEntity? by lazy {
        intent?.getParcelableExtra<QuotesWidgetEntity>("entity")
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onFontClick(view: View) {
        // The tag set in onCreate is the row's position, so it indexes ColorPalette.fonts and the
        // children of contentParent alike.
        val index = view.tag as? Int
        if (index != null) {
            highlightFont(index)
            val background = ColorPalette.fonts[index].fontRes
            binding.preview.typeface = ResourcesCompat.getFont(this@QuotesWidgetFontEditActivity, background)
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.back.setOnClickListener { onBackClick(it) }

        ColorPalette.fonts.forEachIndexed { index, item ->
            val view = LayoutInflater.from(this).inflate(R.layout.quotes_widget_font_item, null)
            // Rows are added in palette order, so this tag equals the row's child index in
            // contentParent, which highlightFont and finish rely on.
            view.tag = index
            val tv = view.findViewById<TextView>(R.id.font_name)
            tv.text = item.name
            tv.typeface = ResourcesCompat.getFont(this, item.fontRes)
            // The last item has no divider below it
            if(index == ColorPalette.fonts.size - 1){
                val v = view.findViewById<View>(R.id.divider)
                v.visibility = View.GONE
            }
            view.setOnClickListener {
                onFontClick(it)
            }
            binding.contentParent.addView(view)
        }
        binding.done.setOnClickListener { onCloseClick(it) }

        // Finds the row for the entity's saved font; with no entity or no match it falls back to
        // roboto_light, and if that is also absent index stays -1 and no row is highlighted.
        var index = ColorPalette.fonts.indexOfFirst { item ->
            entity != null && item.fontRes == entity!!.fontRes
        }
        if (index == -1) {
            index = ColorPalette.fonts.indexOfFirst {
                it.fontRes == R.font.roboto_light
            }
        }
        highlightFont(index)
    }

    private fun highlightFont(index: Int) {
        // Exactly one row is selected, or none for -1; the check icon and the row share the same
        // selected flag.
        binding.contentParent.children.forEachIndexed { i, view ->
            view.findViewById<ImageView>(R.id.iv_check).setSelected(i == index)
            view.setSelected(i == index)
        }
    }

    override fun finish() {
        // Save the selected font if it differs from the entity's current one
        val index = binding.contentParent.children.indexOfFirst { it.isSelected }
        if (index != -1 && entity != null) {
            val background = ColorPalette.fonts[index].fontRes
            // Saving is skipped when the choice equals the stored font, so closing without a
            // change writes nothing.
            if (background != entity!!.fontRes) {
                entity!!.fontRes = background
                // The save is launched in lifecycleScope just before super.finish.
                lifecycleScope.launch {
                    QuotesWidgetRepository.saveEntity(entity!!)
                }
            }
        }
        super.finish()
    }
}
