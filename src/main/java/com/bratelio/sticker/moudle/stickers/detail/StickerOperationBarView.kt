package com.bratelio.sticker.moudle.stickers.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.StickerOperationBarBinding
import com.style.sticker.R

/**
 * Action bar under a previewed sticker: edit, download, collect and favor. The taps are handed to
 * the listeners the screen sets; collected and favored only change how the two buttons look.
 */
class StickerOperationBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    @JvmField
    val binding: StickerOperationBarBinding =
        StickerOperationBarBinding.inflate(LayoutInflater.from(context), this, true)

    fun setCollected(collected: Boolean?) {
        binding.collectionIv.isSelected = collected == true
    }

    fun setFavored(favored: Boolean?) {
        binding.favorIv.isSelected = favored == true
        binding.favorIv.setImageResource(if (favored == true) R.drawable.icon_heart_select else R.drawable.icon_heart)
    }

    fun setOnEditTap(action: () -> Unit) {
        binding.editBtn.setOnClickListener { action() }
    }

    fun setOnDownloadTap(action: () -> Unit) {
        binding.normalDownloadBtn.setOnClickListener { action() }
    }

    fun setOnCollectionTap(action: () -> Unit) {
        binding.collectionBtn.setOnClickListener { action() }
    }

    fun setOnFavorTap(action: () -> Unit) {
        binding.favorBtn.setOnClickListener { action() }
    }
}
