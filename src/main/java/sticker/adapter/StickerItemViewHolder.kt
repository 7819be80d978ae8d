/*
 * Binds a BaseStickerItem into a StickerItemBinding card whose layout depends on the constructor's
 * mode. In mode 2, init rounds the corners of stickerPreview and adds a white overlay. In that
 * mode bind shows only the detail preview and the download count. In any other mode, bind shows
 * the plain preview with counts, the HD flag, the time, the author and a menu button. Both click
 * handlers drop the click when the clicked view reports isViewShown, then pass the item to the
 * listener.
 */
package sticker.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import app.binding.StickerItemBinding
import app.extensions.isViewShown
import app.extensions.setGone
import app.ui.item.BaseStickerItem
import app.ui.item.OnlineStickerItemBase
import app.ui.item.DalveRoItem
import app.core.StickerConfig
import app.util.DateFormatUtils
import app.util.ImageLoader
import com.calrolin.common.utils.RandomUtils
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker
import com.facebook.drawee.generic.RoundingParams
import sticker.helper.PgcHelper
import java.util.Date

/**
 * Sticker item card. Mode 2 shows the detail preview, mode 1 hides the group info.
 */
class StickerItemViewHolder<T : BaseStickerItem<*>>(
    itemView: View,
    private val mode: Int
) : BaseViewHolder(itemView) {

    private val binding = StickerItemBinding.bind(itemView)

    init {
        if (mode == 2) {
            val hierarchy = binding.stickerPreview.hierarchy
            val options = RoundingParams.fromCornersRadius(
                4f
            )
            options.setOverlayColor(Color.parseColor("#FFFFFF"))
            hierarchy.roundingParams = options
        }
    }

    private fun onCardClick(
        listener: StickerBaseAdapter.ItemListener2<T>?,
        stickerItem: BaseStickerItem<*>,
        v: View
    ) {
        // The cast to T is unchecked because of erasure, so a mismatched item reaches the listener
        // and fails only where it is used as its concrete type.
        if (v.isViewShown()) return
        @Suppress("UNCHECKED_CAST")
        listener?.onItemClick(v, stickerItem as T)
    }

    private fun onMoreClick(
        listener: StickerBaseAdapter.ItemListener2<T>?,
        stickerItem: BaseStickerItem<*>,
        v: View
    ) {
        if (v.isViewShown()) return
        @Suppress("UNCHECKED_CAST")
        listener?.onItemAction(v, stickerItem as T)
    }

    @SuppressLint("SetTextI18n")
    fun bind(stickerItem: BaseStickerItem<*>, listener: StickerBaseAdapter.ItemListener2<T>?) {
        with(binding) {
            // Bind sets the listener again each time, replacing the previous one, so a recycled
            // card always calls back with its current item.
            itemView.setOnClickListener { v -> onCardClick(listener, stickerItem, v) }

            // Only online items have a stored download count. For other items the text comes from
            // RandomUtils.randomInt(1000, 3000) and changes on every rebind.
            if (stickerItem is OnlineStickerItemBase) {
                val sticker: OnlineSticker = stickerItem.getItem()
                downloadOnly.text = "${sticker.getdCount()}"
            } else {
                downloadOnly.text = "${RandomUtils.randomInt(1000, 3000)}"
            }

            if (mode == 2) {
                stickerPreview.visibility = View.GONE
                groupInfo.visibility = View.GONE

                stickerPreviewDetail.visibility = View.VISIBLE
                downloadOnly.visibility = View.VISIBLE

                // The error drawable is set before the thumbnail load is requested, so the card
                // shows it rather than an earlier image.
                stickerPreviewDetail.setImageResource(R.drawable.sticker_error)
                ImageLoader.loadUrlIntoFresco(
                    stickerPreviewDetail,
                    stickerItem.getThumbUrl()
                )

            } else {

                stickerPreviewDetail.visibility = View.GONE
                downloadOnly.visibility = View.GONE

                stickerPreview.setImageResource(R.drawable.sticker_error)
                ImageLoader.loadUrlIntoFresco(
                    stickerPreview,
                    stickerItem.getThumbUrl()
                )
                // Reset on every bind so non-online items and recycled cards don't keep an earlier
                // flag.
                hdFlag.visibility = View.INVISIBLE
                val isOnline = stickerItem is OnlineStickerItemBase
                if (isOnline) {
                    countLayout.visibility = View.VISIBLE
                    val sticker: OnlineSticker = (stickerItem as OnlineStickerItemBase).getItem()
                    downloadCount.text = sticker.getdCount().toString()
                    shareCount.text = sticker.getsCount().toString()
                    PgcHelper.setVUserFlag(author, sticker.isArtist())
                    // Under a VIP default style the flag follows getVipLevel() == 1; otherwise it
                    // follows getIsHD() == 1.
                    if (!StickerConfig.defaultStyle.isVipStyle()) {
                        hdFlag.visibility = if (sticker.getIsHD() == 1) View.VISIBLE else View.INVISIBLE
                    } else {
                        hdFlag.visibility = if (sticker.getVipLevel() == 1) View.VISIBLE else View.INVISIBLE
                    }
                } else {
                    countLayout.visibility = View.GONE
                }
                time.text = DateFormatUtils.formatRelativeTime(Date(stickerItem.getCreateTime()))
                menuBtn.setOnClickListener { v ->
                    onMoreClick(listener, stickerItem, v)
                }
                // Hidden only when the name is blank and the item is not online. An online item
                // with a blank name keeps a visible author view with empty text.
                author.setGone(stickerItem.getAuthorName().isNullOrBlank() && !isOnline)
                if (!stickerItem.getAuthorName().isNullOrBlank()) {
                    author.text = stickerItem.getAuthorName()
                } else {
                    author.text = ""
                }
                // Overrides the rule above: DalveRoItem never shows an author.
                if (stickerItem is DalveRoItem) {
                    author.visibility = View.GONE
                }
                // Group info is hidden in mode 1 and shown in any other mode that reaches this
                // branch, such as 0.
                groupInfo.visibility = if (mode == 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    companion object {

        const val ITEM_SPACING = 8
    }
}
