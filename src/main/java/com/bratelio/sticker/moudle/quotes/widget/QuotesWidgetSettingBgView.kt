/*
 * A ConstraintLayout settings row that inflates its own layout, shows a title, forwards clicks and
 * loads a background preview with Glide.
 */
package com.bratelio.sticker.moudle.quotes.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.style.sticker.R
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.UnitTransformation
import app.AppContext as AppContextHolder
import databinding.ItemQuotesWidgetBackgroundSettingBinding

class QuotesWidgetSettingBgView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * bind(this) works because init has already inflated the layout into this view before binding
     * is first used.
     */
    private val binding by lazy { ItemQuotesWidgetBackgroundSettingBinding.bind(this) }

    /**
     * A resource URI for the bundled default background, built from the app package and drawable
     * id.
     */
    val DEF_BG_URI by lazy {
        "android.resource://${AppContextHolder.getContext().packageName}/${R.drawable.bg_def_quotes_widget}"
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_quotes_widget_background_setting, this)
    }

    fun bindItem(title: Int, data: String?, onItemClick: () -> Unit) {
        binding.run {
            label.setText(title)
            root.setOnClickListener { onItemClick() }
        }
        loadBackground(data)
    }

    /**
     * The default asset path is swapped for the resource URI; any other string, including null,
     * goes to Glide unchanged. The WebP transformation applies only when the loaded drawable is a
     * WebpDrawable.
     */
    fun loadBackground(data: String?) {
        Glide.with(context).load(if (data == "file:///android_asset/bg_def_quotes_widget.webp") {
            DEF_BG_URI
        } else {
            data
        }).optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get()))
            .into(binding.preview)
    }

}
