/*
 * Binds an online sticker item into a view inflated from view_sl_2. It fills a preview image and
 * compact download and share counts, and wires a menu button that passes clicks to the caller.
 * Items that are not an OnlineStickerItemBase leave every view untouched, yet bind still returns
 * true.
 */
package app.sticker.style3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.StickerPreviewBinding
import app.extensions.formatCompactNumber
import app.extensions.isViewShown
import app.sticker.style.StickerProcessor
import app.ui.item.BaseStickerItem
import app.ui.item.OnlineStickerItemBase
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R

class SlStyle2Binder:StickerProcessor  {

    private var binding: StickerPreviewBinding? = null
    override fun bind(
        itemView: View,
        stickerItem: BaseStickerItem<*>,
        onItemClickedListener: (View) -> Unit
    ): Boolean {
        binding = StickerPreviewBinding.bind(itemView)

        binding?.apply {
            if (stickerItem is OnlineStickerItemBase) {
                val stickerBean = stickerItem.sticker

                menu.setOnClickListener {
                    Logger.info("SlStyle2", "menu click")
                    if (!it.isViewShown())
                        onItemClickedListener(it)
                }

                // The error drawable is set before the thumbnail load begins, so the preview
                // already holds that image when loading starts.
                stickerPreview.setImageResource(R.drawable.sticker_error)
                ImageLoader.loadUrlIntoFresco(stickerPreview, stickerItem.thumbUrl)
                // Each count is turned into a string first because formatCompactNumber is called
                // on the string form.
                tvDownload.text = stickerBean.getdCount().toString().formatCompactNumber()
                tvShare.text = stickerBean.getsCount().toString().formatCompactNumber()
            }
        }
        return true
    }

    override fun release() {
    }

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.view_sl_2, null)
    }
}
