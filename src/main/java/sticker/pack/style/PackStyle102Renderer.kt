/*
 * Renders a pack card from item_pl_style102 showing author name and avatar, compact download and
 * share counts, the pack name with an optional animation icon, up to four thumbnails and an
 * overflow badge. bind stores a PackItemFullBinding in the binding field before filling views, and
 * updateOverflowCount reads that field, so it must run after the assignment. Taps on the counts
 * and the avatar become onItemOperate calls with codes 1, 4 and 5, skipped when the tapped view
 * reports isViewShown().
 */
package sticker.pack.style

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.item.OnlineStickerPackItem
import app.binding.PackItemFullBinding
import app.extensions.dpToPx
import app.extensions.formatCompactNumber
import app.extensions.isViewShown
import app.packadapter.PackBaseAdapter
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.AppContext
import renderer.PackRenderer
import sticker.helper.PgcHelper
import kotlin.math.min

/**
 * PL-102 风格的渲染器
 *
 */
class PackStyle102Renderer : PackRenderer {

    /**
     * Overwritten on every bind, so it refers to the most recently bound view.
     */
    private var binding: PackItemFullBinding? = null

    private val tag = "PlStyle-102"

    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_pl_style102, null)
    }

    override fun bind(holder: View, data: OnlineStickerPackItem, itemCallBack: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>): Boolean {
        binding = PackItemFullBinding.bind(holder)

        binding?.apply {
            // This is a non-local return from apply: bind yields false and touches no view when
            // the item has no pack.
            val pack = data.pack ?: return false
            val authorAvatar = pack.authorInfo
            if (authorAvatar != null) {
                nickname.text = authorAvatar.name
                PgcHelper.setVUserFlag(nickname, authorAvatar.isArtist)
                ImageLoader.loadAvatarWithFallback(avatar.simpleDraweeView, authorAvatar.avartar, authorAvatar.name)
            } else {
                Logger.info(tag, "no author info")
            }
            downloadCount.text = pack.getdCount().toString().formatCompactNumber()
            shareCount.text = pack.getsCount().toString().formatCompactNumber()
            packName.text = StringUtils.trimToEmpty(pack.name)

            var anim: Drawable? = null
            if (pack.anim == 1) {
                anim = ContextCompat.getDrawable(AppContext.context, R.drawable.main_home_pack_icon_animate)
            }

            // setCompoundDrawables uses the drawable's current bounds, hence they are set to its
            // minimum size first; a null anim clears any end drawable left by an earlier bind.
            anim?.setBounds(0, 0, anim.minimumWidth, anim.minimumHeight)
            packName.setCompoundDrawables(null, null, anim, null)

            downloadCount.setOnClickListener {
                onDownloadCountClicked(itemCallBack, data, it)
            }
            shareCount.setOnClickListener {
                onStickerCountClicked(itemCallBack, data, it)
            }
            avatar.setOnClickListener {
                onPackClicked(itemCallBack, data, it)
            }

            // Caps at four slots: 6 medium thumbs show 4, and 2 thumbs show img1 and img2.
            val needShowSize = min(4, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
            // The badge counts all stickers (0 for a null list), not thumbnails.
            updateOverflowCount(pack.stickers?.size ?: 0)
            val maxImageSize = dpToPx(58F)
            for (i in 0 until needShowSize) {
                listOf(this.img1, this.img2, this.img3, this.img4)[i].visibility = View.VISIBLE
                // A failed lookup or cast skips only that slot, which stays visible without a new
                // load.
                try {
                    val imageUrl = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                    when (i) {
                        0 -> ImageLoader.loadUrlIntoFrescoSized(this.img1, imageUrl, maxImageSize, maxImageSize)
                        1 -> ImageLoader.loadUrlIntoFrescoSized(this.img2, imageUrl, maxImageSize, maxImageSize)
                        2 -> ImageLoader.loadUrlIntoFrescoSized(this.img3, imageUrl, maxImageSize, maxImageSize)
                        3 -> ImageLoader.loadUrlIntoFrescoSized(this.img4, imageUrl, maxImageSize, maxImageSize)
                    }
                } catch (e: Exception) {
                }
            }
            // Hides leftover slots from img4 backwards, so no slot keeps an earlier visibility;
            // for example, 2 thumbs leave img3 and img4 invisible.
            hideEmptyThumbs(4 - needShowSize, this)
        }

        return true
    }

    private fun updateOverflowCount(count: Int) {
        val extra = count - 4
        // For example, 6 stickers give extra 2 and a visible "2+" badge. With 4 or fewer, both
        // views are invisible, though the text is still written.
        binding?.stickerCount?.visibility = if (extra <= 0) View.INVISIBLE else View.VISIBLE
        binding?.bgCount?.visibility = if (extra > 0) View.VISIBLE else View.INVISIBLE
        binding?.stickerCount?.text = "${extra}+"
    }

    // Hides the unused thumbnails, starting from the last one
    private fun hideEmptyThumbs(emptyCount: Int, binding: PackItemFullBinding) {
        if (emptyCount > 0) {
            val thumbs = listOf(binding.img4, binding.img3, binding.img2, binding.img1)
            for (i in 0 until emptyCount) {
                thumbs[i].visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Each handler drops the tap while isViewShown() is true on the tapped view; otherwise it
     * forwards the item with its fixed code.
     */
    private fun onDownloadCountClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>, packItem: OnlineStickerPackItem, view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(1, packItem)
    }

    private fun onStickerCountClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>, packItem: OnlineStickerPackItem, view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(4, packItem)
    }

    private fun onPackClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>, packItem: OnlineStickerPackItem, view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(5, packItem)
    }
}
