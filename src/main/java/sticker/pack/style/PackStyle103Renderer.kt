/*
 * Renders a pack card from item_pl_style103 showing author name and avatar, compact download and
 * share counts, the pack name with an optional animation icon, a total "Stickers" label and up to
 * four thumbnails. bind attaches a PackItemBinding, stores it in the binding field and fills views
 * inside apply; the field is replaced on each call. Thumbnail visibility is never changed here.
 * Taps on the counts and the avatar call onItemOperate with codes 1, 4 and 5, unless the tapped
 * view reports isViewShown().
 */
package sticker.pack.style

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.item.OnlineStickerPackItem
import app.binding.PackItemBinding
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
 * PL-103 风格的渲染器
 *
 */
class PackStyle103Renderer : PackRenderer {

    /**
     * Only read inside bind, and each bind overwrites it.
     */
    private var binding: PackItemBinding? = null

    private val tag = "PlStyle-103"

    /**
     * Inflating with a null parent means the root layout params from the XML are not applied here.
     */
    override fun createView(context: Context): View {
        return LayoutInflater.from(context).inflate(R.layout.item_pl_style103, null)
    }

    override fun bind(holder: View, data: OnlineStickerPackItem, itemCallBack: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>): Boolean {
        binding = PackItemBinding.bind(holder)

        binding?.apply {
            // This is a non-local return from apply: bind yields false without filling any view
            // when the item has no pack.
            val pack = data.pack ?: return false
            val authorAvatar = pack.authorInfo
            if (authorAvatar != null) {
                nickname.text = authorAvatar.name
                PgcHelper.setVUserFlag(nickname, authorAvatar.isArtist)
                ImageLoader.loadAvatarWithFallback(
                    avatar.simpleDraweeView,
                    authorAvatar.avartar,
                    authorAvatar.name
                )
            } else {
                Logger.info(tag, "no author info")
            }
            downloadCount.text = pack.getdCount().toString().formatCompactNumber()
            shareCount.text = pack.getsCount().toString().formatCompactNumber()
            packName.text = StringUtils.trimToEmpty(pack.name)

            var anim: Drawable? = null
            if (pack.anim == 1) {
                anim = ContextCompat.getDrawable(
                    AppContext.context,
                    R.drawable.main_home_pack_icon_animate
                )
            }

            // setCompoundDrawables uses the drawable's current bounds, hence they are set to its
            // minimum size first; a null anim clears any end drawable left by an earlier bind.
            anim?.setBounds(0, 0, anim.getMinimumWidth(), anim.getMinimumHeight())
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

            // Caps at four slots. With 2 thumbs, only img1 and img2 get new loads, while img3 and
            // img4 keep whatever they showed before.
            val needShowThumbImageNum =
                min(4, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)
            // A null stickers list counts as 0. The count goes through formatCompactNumber and is
            // then followed by " Stickers".
            stickerCount.text = "${(pack.stickers?.size ?: 0).toString().formatCompactNumber()} Stickers"
            // One pixel size from dpToPx(58F) bounds both the width and the height of every
            // thumbnail load.
            val maxImageSize = dpToPx(58F)
            for (i in 0 until needShowThumbImageNum) {
                // A failed lookup or cast for one index is swallowed, and the loop moves on to the
                // next slot.
                try {
                    val imageUrl = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                    when (i) {
                        0 -> ImageLoader.loadUrlIntoFrescoSized(
                            this.img1,
                            imageUrl,
                            maxImageSize,
                            maxImageSize
                        )

                        1 -> ImageLoader.loadUrlIntoFrescoSized(
                            this.img2,
                            imageUrl,
                            maxImageSize,
                            maxImageSize
                        )

                        2 -> ImageLoader.loadUrlIntoFrescoSized(
                            this.img3,
                            imageUrl,
                            maxImageSize,
                            maxImageSize
                        )

                        3 -> ImageLoader.loadUrlIntoFrescoSized(
                            this.img4,
                            imageUrl,
                            maxImageSize,
                            maxImageSize
                        )
                    }
                } catch (e: Exception) {
                }
            }

        }

        return true
    }

    /**
     * Each handler drops the tap while isViewShown() is true on the tapped view; otherwise it
     * forwards the item with its fixed code.
     */
    private fun onDownloadCountClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
                                       packItem: OnlineStickerPackItem,
                                       view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(1, packItem)
    }

    private fun onStickerCountClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
                                      packItem: OnlineStickerPackItem,
                                      view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(4, packItem)
    }

    private fun onPackClicked(onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
                              packItem: OnlineStickerPackItem,
                              view: View) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(5, packItem)
    }
}
