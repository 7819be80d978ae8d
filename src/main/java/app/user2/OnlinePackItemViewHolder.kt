/*
 * Binds one online sticker pack row: the author's name and avatar, the download and share counts,
 * the title with an icon for animated packs, a sticker count and a strip of up to five thumbnails.
 * The mode given at construction hides parts of the layout: mode 1 hides the operate area once,
 * and mode 2 hides the top area on each bind. bind wires clicks on the row, the counts and the
 * avatar to the shared ItemActionListener. It rebuilds the thumbnail strip from scratch because
 * the holder is reused for other packs.
 */
package app.user2

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.facebook.drawee.view.SimpleDraweeView
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.binding.PackOnlineUserItemBinding
import app.AppContext
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.packadapter.PackBaseAdapter
import app.sticker.onlinepack.BaseStickerHolder
import app.ui.item.OnlineStickerPackItem
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger

/**
 * Item holder that binds an [OnlineStickerPackItem] for a recyclerView adapter
 * @see [BaseStickerHolder]
 * @see [OnlineStickerPackItem]
 */
class OnlinePackItemViewHolder(private var container: View, private val mode: Int) : BaseStickerHolder(container) {
    private val binding: PackOnlineUserItemBinding = PackOnlineUserItemBinding.bind(container)
    init {
        if (mode==1)
            binding.operateLayout.visibility = View.GONE
    }

    fun bind(packItem: OnlineStickerPackItem, onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>) {
        if(mode==2)
            binding.packTop.visibility = View.GONE
        // A pack item without a pack returns before any view is touched.
        val onlineStickerPack = packItem.pack ?: return
        val authorInfo = onlineStickerPack.authorInfo
        val context = binding.publisherName.context
        // The default avatar is set first, so a reused holder drops the previous author's image
        // before the new load starts.
        binding.userAvatar.setImageResource(R.drawable.default_avatar)
        if (authorInfo != null) {
            binding.publisherName.text = authorInfo.name
            ImageLoader.loadAvatarWithFallback(binding.userAvatar, authorInfo.avartar, authorInfo.name)
        } else {
            binding.publisherName.text = ""
            Logger.d("OnlinePackItemViewHolder", "no author info")
        }
        binding.downloadCount.text = onlineStickerPack.getdCount().toString()
        binding.shareCount.text = onlineStickerPack.getsCount().toString()
        binding.packTitle.text = StringUtils.trimToEmpty(onlineStickerPack.name)
        // 动画icon
        val drawable = if (onlineStickerPack.anim == 1) ContextCompat.getDrawable(AppContext.getContext(), R.drawable.main_list_icon_animate) else null
        // setCompoundDrawables uses the drawable's own bounds, so they are set here; a null
        // drawable clears any icon left by an earlier pack.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        binding.packTitle.setCompoundDrawables(null, null, drawable, null)

        // Each click is ignored when isViewShown returns true. The row reports onItemClick, while
        // the download count, share count and avatar report onItemOperate with codes 1, 4 and 5.
        container.setOnClickListener { if (it.isViewShown()) return@setOnClickListener;onItemClickedListener.onItemClick(packItem) }
        binding.downloadCount.setOnClickListener { if (it.isViewShown()) return@setOnClickListener
            onItemClickedListener.onItemOperate(1, packItem)
        }
        binding.shareCount.setOnClickListener {  if (it.isViewShown()) return@setOnClickListener
            onItemClickedListener.onItemOperate(4, packItem)

        }
        binding.userAvatar.setOnClickListener { if (it.isViewShown()) return@setOnClickListener
            onItemClickedListener.onItemOperate(5, packItem)
        }
        // 清除 recycler view 复用时留下的旧 child view
        binding.imageList.removeAllViews()
        val containerWidth = IoUtils.getScreenWidth(AppContext.getContext()) - 30f.dpToPx()
        val stickersCount = onlineStickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
        val imgCount = 5.coerceAtMost(stickersCount)
        // The label counts all stickers, so it can be larger than the number of thumbnails shown,
        // which is at most five.
        binding.stickerCount.text = "${onlineStickerPack.stickers.size} Stickers"

        val margin = 10f.dpToPx()
        // Five images share the row with four gaps. For example, a 1080px screen at density 3
        // gives 1080 - 90 = 990, then (990 - 4*30) / 5 = 174px per image.
        val imageWidth = (containerWidth - margin * 4) / 5
        for (i in 0 until imgCount) {
            // A failure while building one thumbnail skips only that image, and the loop goes on
            // with the next.
            try {
                val imageView = LayoutInflater.from(context).inflate(R.layout.pack_online_item_image, binding.imageList, false) as SimpleDraweeView
                val layoutParams = imageView.layoutParams
                layoutParams.apply {
                    width = imageWidth
                    height = width
                }
                imageView.layoutParams = layoutParams
                val childLayoutParams = imageView.layoutParams as LinearLayout.LayoutParams
                // Only the right margin is set; the other margins keep their values from the
                // inflated layout.
                childLayoutParams.setMargins(childLayoutParams.leftMargin, childLayoutParams.topMargin, margin, childLayoutParams.bottomMargin)
                imageView.layoutParams = childLayoutParams
                // The image is requested at the computed square size.
                ImageLoader.loadUrlIntoFrescoSized(
                    imageView,
                    onlineStickerPack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i],
                    childLayoutParams.width,
                    childLayoutParams.height
                )
                binding.imageList.addView(imageView)
            } catch (e: Exception) {
            }
        }
    }

    companion object

}
