/*
 * Renders a profile-style pack card from item_pl_style104 into a ProfileStickerCardBinding created
 * fresh on each bind, with no state kept between calls. bind shows author name and avatar, the
 * pack name with an optional animation icon, an "N Stickers" label, a "+extra" group badge and up
 * to four thumbnails. A tap on the card root calls onItemClick and a tap on the avatar calls
 * onItemOperate with code 5; each is skipped when the tapped view reports isViewShown().
 */
package sticker.pack.style

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.item.OnlineStickerPackItem
import app.binding.ProfileStickerCardBinding
import app.extensions.dpToPx
import app.extensions.formatCompactNumber
import app.extensions.inflateView
import app.extensions.isViewShown
import app.packadapter.PackBaseAdapter
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.AppContext
import renderer.PackRenderer
import kotlin.math.min

/**
 * PL-104 风格的渲染器
 *
 */
class PackStyle104Renderer : PackRenderer {

    override fun createView(context: Context): View {
        return context.inflateView(R.layout.item_pl_style104)
    }

    override fun bind(
        holder: View,
        data: OnlineStickerPackItem,
        itemCallBack: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
    ): Boolean {

        val binding = ProfileStickerCardBinding.bind(holder)

        // A missing pack returns false after the binding is made but before any view changes.
        val pack = data.pack ?: return false

        val author = pack.authorInfo
        val stickerCount = pack.stickers?.size ?: 0

        // Runs before the author check and uses the full sticker list size, which is 0 when the
        // list is null.
        updateGroupCount(stickerCount, binding)

        if (author != null) {
            binding.nickname.text = author.name
            ImageLoader.loadAvatarWithFallback(
                binding.avatar.simpleDraweeView,
                author.avartar,
                author.name
            )
        } else {
            Logger.info("PlStyle104", "no author info")
        }

        binding.packName.text = StringUtils.trimToEmpty(pack.name)

        var anim: Drawable? = null
        if (pack.anim == 1) {
            anim = ContextCompat.getDrawable(
                AppContext.context,
                R.drawable.main_home_pack_icon_animate
            )
        }

        // setCompoundDrawables uses the drawable's current bounds, hence they are set to its
        // minimum size first; a null anim clears any end drawable set before.
        anim?.setBounds(0, 0, anim.minimumWidth, anim.minimumHeight)
        binding.packName.setCompoundDrawables(null, null, anim, null)

        binding.root.setOnClickListener {
            onRootClicked(itemCallBack, data, it)
        }

        binding.avatar.setOnClickListener {
            onActionClicked(itemCallBack, data, it)
        }

        // Caps at four slots. Slots past the thumbnail count are neither hidden nor reloaded.
        val needShowThumbImageNum =
            min(4, pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size)

        binding.stickerCount.text = "${stickerCount.toString().formatCompactNumber()} Stickers"

        val maxImageSize = dpToPx(58F)
        for (i in 0 until needShowThumbImageNum) {
            // A failed lookup or cast for one index is swallowed, and the loop continues with the
            // next slot.
            try {
                val imageUrl = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)[i] as String
                when (i) {
                    0 -> ImageLoader.loadUrlIntoFrescoSized(
                        binding.img1,
                        imageUrl,
                        maxImageSize,
                        maxImageSize
                    )

                    1 -> ImageLoader.loadUrlIntoFrescoSized(
                        binding.img2,
                        imageUrl,
                        maxImageSize,
                        maxImageSize
                    )

                    2 -> ImageLoader.loadUrlIntoFrescoSized(
                        binding.img3,
                        imageUrl,
                        maxImageSize,
                        maxImageSize
                    )

                    3 -> ImageLoader.loadUrlIntoFrescoSized(
                        binding.img4,
                        imageUrl,
                        maxImageSize,
                        maxImageSize
                    )
                }
            } catch (e: Exception) {
            }
        }

        return true
    }

    private fun updateGroupCount(count: Int, binding: ProfileStickerCardBinding) {
        val extra = count - 4
        // GONE means the hidden badge takes no space. For example, 7 stickers show "+3", while 4
        // or fewer hide the badge, though its text is still set, as "+-1" for 3.
        binding.groupStickerCount.visibility = if (extra <= 0) View.GONE else View.VISIBLE
        binding.allCount.text = "+${extra}"
    }

    private fun onRootClicked(
        onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        view: View,
    ) {
        // Clicks are dropped while isViewShown() reports true for the tapped view.
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemClick(packItem)

    }

    private fun onActionClicked(
        onItemClickedListener: PackBaseAdapter.ItemActionListener<OnlineStickerPackItem>,
        packItem: OnlineStickerPackItem,
        view: View,
    ) {
        if (view.isViewShown()) {
            return
        }
        onItemClickedListener.onItemOperate(5, packItem)
    }
}
