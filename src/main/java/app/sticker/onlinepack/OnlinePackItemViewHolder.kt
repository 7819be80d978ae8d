/*
 * Fills one online sticker pack row from an OnlineStickerPackItem and sends its clicks to a
 * PackBaseAdapter.ItemActionListener. bindPackItem writes the author, counts, title and up to four
 * thumbnails. It picks the export or add button from the pair that UgcPackHelper.getPackFlags
 * returns, then calls setModeVisibility so that isEditable overrides visibility set earlier in the
 * same bind. Rows are recycled, so each bind resets views touched by the previous bind, such as
 * the avatar, the title icon and the thumbnail strip.
 */
package app.sticker.onlinepack

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.AppContext
import sticker.cloud.UgcPackHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.binding.PackOnlineItemBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import sticker.helper.PgcHelper
import app.util2.Logger
import app.packadapter.PackBaseAdapter
import app.ui.item.OnlineStickerPackItem
import app.util.ImageLoader
import app.util.StringUtils
import app.util.ViewUtils

/**
 * Binds one OnlineStickerPackItem into a PackOnlineItemBinding row. When isEditable is true, the
 * avatar, normal-mode and operate views are hidden after every bind.
 */
class OnlinePackItemViewHolder(
    container: View,
    private val isEditable: Boolean
) :
    BaseStickerHolder(container) {

    private var containerView: View
    private val binding: PackOnlineItemBinding = PackOnlineItemBinding.bind(container)

    init {
        this.containerView = container
    }

    /**
     * Both branches set the icon, click and background, so a recycled button never keeps the other
     * state. With isWhitelisted the button shows the added icon and has no click or background;
     * otherwise a click calls onItemShow and the background comes from the theme's
     * selectableItemBackground.
     */
    private fun bindAddButton(
        addButton: ImageView,
        packItem: OnlineStickerPackItem, listener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>
    ) {
        if (packItem.pack.isWhitelisted) {
            addButton.setImageResource(R.drawable.sticker_3rdparty_added)
            addButton.isClickable = false
            addButton.setOnClickListener(null)
            ViewUtils.setBackground(addButton, null)
        } else {
            addButton.setImageResource(R.drawable.sticker_3rdparty_add)
            addButton.setOnClickListener { v -> listener.onItemShow(packItem) }
            val typedValue = TypedValue()
            addButton.context
                .theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
            addButton.setBackgroundResource(typedValue.resourceId)
        }
    }

    /**
     * True hides all three views with GONE; false makes all three VISIBLE again.
     */
    private fun setModeVisibility(isHideAll: Boolean) {
        binding.userAvatar.visibility = if (isHideAll) View.GONE else View.VISIBLE
        binding.normalMode.visibility = if (isHideAll) View.GONE else View.VISIBLE
        binding.operateLayout.visibility = if (isHideAll) View.GONE else View.VISIBLE
    }

    fun bindPackItem(
        packItem: OnlineStickerPackItem, onItemClickedListener:
        PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>, full: Boolean
    ) {
        // Nothing in the row is touched when the item has no pack.
        val pack = packItem.pack ?: return

        val authorInfo = pack.authorInfo
        val context = binding.stickerPackPublisher.context
        // Reset first, so a recycled row does not show the previous author's picture while the new
        // one loads.
        binding.userAvatar.setImageResource(R.drawable.default_avatar)
        if (authorInfo != null) {
            binding.stickerPackPublisher.text = authorInfo.name
            PgcHelper.setVUserFlag(binding.stickerPackPublisher, authorInfo.isArtist)
            ImageLoader.loadAvatarWithFallback(binding.userAvatar, authorInfo.avartar, authorInfo.name)
        } else {
            Logger.d("OnlinePackItemViewHolder", "no author info")
        }

        binding.downloadCount.text = pack.getdCount().toString()
        binding.shareCount.text = pack.getsCount().toString()
        binding.stickerPackTitle.text = StringUtils.trimToEmpty(pack.name)

        var drawable: Drawable? = null
        // Only anim equal to 1 gets the animated icon; any other value leaves drawable null, which
        // clears an icon left by an earlier bind.
        if (pack.anim == 1) {
            drawable = ContextCompat
                .getDrawable(AppContext.getContext(), R.drawable.main_home_pack_icon_animate)
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        }
        binding.stickerPackTitle.setCompoundDrawables(null, null, drawable, null)

        // Each click handler here does nothing when isViewShown returns true for the clicked view.
        containerView.setOnClickListener { v ->
            if (v.isViewShown()) return@setOnClickListener
            onItemClickedListener.onItemClick(packItem)
        }

        // Export shows only when both flags are false; if either flag is true, the add button
        // shows instead.
        val packFlags = UgcPackHelper.getPackFlags(pack.identifier)
        if (!packFlags.second) {
            if (!packFlags.first) {
                binding.exportButton.setImageResource(R.drawable.download_dark)
                binding.exportButton.visibility = View.VISIBLE
                binding.addButtonOnList.visibility = View.GONE
            } else {
                binding.exportButton.visibility = View.GONE
                binding.addButtonOnList.visibility = View.VISIBLE
            }
        } else {
            binding.exportButton.visibility = View.GONE
            binding.addButtonOnList.visibility = View.VISIBLE
        }
        binding.normalMode.visibility = View.VISIBLE
        binding.normalMode.visibility = View.GONE

        binding.exportButton.setOnClickListener { view ->
            if (view.isViewShown()) return@setOnClickListener
            onItemClickedListener.onItemOperate(1, packItem)
        }

        binding.downloadCount.setOnClickListener { view ->
            if (view.isViewShown()) {
                return@setOnClickListener
            }
            onItemClickedListener.onItemOperate(1, packItem)
        }
        binding.shareCount.setOnClickListener { view ->
            if (view.isViewShown()) {
                return@setOnClickListener
            }
            onItemClickedListener.onItemOperate(4, packItem)
        }

        binding.userAvatar.setOnClickListener {
            if (it.isViewShown()) {
                return@setOnClickListener
            }
            onItemClickedListener.onItemOperate(5, packItem)
        }

        // Without this, a recycled row would append a second set of thumbnails.
        binding.stickerPackImageList.removeAllViews()
        val size = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
        // At most four thumbnails are shown: 7 thumbs give 4 views, 2 give 2. The count text uses
        // the full stickers list instead.
        val imageCount = Math.min(4, size)
        binding.stickerCount.text = "${pack.stickers.size} Stickers"
        for (i in 0 until imageCount) {
            try {
                val layoutInflater = LayoutInflater.from(context)
                var imageView = layoutInflater
                    .inflate(R.layout.pack_online_item_image, binding.stickerPackImageList, false)
                imageView = imageView as SimpleDraweeView
                var layoutParams = imageView.layoutParams
                // The same 60dp pixel sizes go to the loader below, so it fetches images at
                // display size.
                layoutParams.height = 60f.dpToPx()
                layoutParams.width = 60f.dpToPx()
                imageView.layoutParams = layoutParams

                layoutParams = imageView.layoutParams

                // 设置右边距为20dp
                val marginLayoutParams = layoutParams as LinearLayout.LayoutParams
                marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin, marginLayoutParams.topMargin, 20f.dpToPx(),
                    marginLayoutParams.bottomMargin
                )
                imageView.layoutParams = marginLayoutParams
                ImageLoader.loadUrlIntoFrescoSized(
                    imageView,
                    pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i], marginLayoutParams.width,
                    marginLayoutParams.height
                )
                // An exception skips only this thumbnail, and the loop goes on with the next
                // index.
                binding.stickerPackImageList.addView(imageView)
            } catch (e: Exception) {
            }
        }
        setModeVisibility(isEditable)
        // The add button is rebound only when the second flag is true and full is false; otherwise
        // this bind leaves it as it was.
        if (!packFlags.second) {
            return
        }

        if (!full) {
            bindAddButton(binding.addButtonOnList, packItem, onItemClickedListener)
            return
        }
    }

    companion object
}
