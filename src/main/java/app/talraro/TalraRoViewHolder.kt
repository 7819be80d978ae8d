/*
 * Fills a pack card row from a TalraRo item. It binds the online pack when one is present,
 * otherwise the local sticker pack, and otherwise leaves the views untouched. Both binding helpers
 * set the lock icon, click handlers, name, sticker count and up to five preview images taken from
 * the stickers left after placeholder files are filtered out. When no stickers remain, the first
 * slot shows an add icon. A card tap calls the primary callback and the more button calls the lock
 * callback, each receiving the whole item.
 */
package app.talraro

import android.view.View
import app.AppContext
import app.feed.ValueExtras
import android.net.Uri
import app.ui.item.BaseItemHolder
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.countCustomStickers
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import app.binding.ItemMinePackPagingBinding
import sticker.helper.PackHelper
import java.io.File

class TalraRoViewHolder(view: View) : BaseItemHolder(view) {

    private fun bindLocalPack(
        binding: ItemMinePackPagingBinding,
        pack: StickerPack,
        feedItem: ValueExtras<TalraRo>,
        onPrimaryClick: ((ValueExtras<TalraRo>) -> Unit)?,
        onLockClick: ((ValueExtras<TalraRo>) -> Unit)?
    ) {
        // Local packs always show the lock icon.
        binding.lock.visibility = View.VISIBLE
        binding.cardView.setOnClickListener {
            onPrimaryClick?.invoke(feedItem)
        }
        binding.moreBtn.setOnClickListener {
            onLockClick?.invoke(feedItem)
        }
        binding.packname.text = pack.name?:""
        // The count comes from countCustomStickers, not from the filtered preview list, so the two
        // can differ.
        binding.stickerNum.text = "${pack.countCustomStickers()} Stickers"
        val imgViews = arrayOf(binding.img1, binding.img2, binding.img3, binding.img4, binding.img5)
        // The filter works on a copy, so pack.stickers itself is left unchanged.
        val customStickers = pack.stickers.toMutableList().apply {
            this.removeAll {
                // The infix `or` on Booleans does not short-circuit, so all three checks run for
                // every sticker.
                PackHelper.EMPTY_STICKER_FILES.contains(it.imageFileName) or
                        PackHelper.ANIM_EMPTY_STICKER_FILES.contains(it.imageFileName) or
                        it.imageFileName.contains("brand_preset")
            }
        }
        // Slot i is visible only when sticker i exists. With three stickers, img1 to img3 load and
        // img4 and img5 turn invisible, and any stickers past the fifth are not shown.
        for (i in 0 until 5) {
            imgViews[i].visibility =
                if (customStickers.getOrNull(i) == null) View.INVISIBLE else View.VISIBLE
            customStickers.getOrNull(i)?.let {
                // Local previews load from a file named by imageFileName inside the app's files
                // directory.
                ImageLoader.setFrescoUri(
                    imgViews[i],
                    Uri.fromFile(File(AppContext.getContext().filesDir, it.imageFileName))
                )
            }
        }
        // In the empty case the loop has already hidden every slot, so img1 is shown again to hold
        // the add icon.
        if (customStickers.size == 0) {
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.debug("TalraRoCreateVH", "onBindViewHolder: pack is empty")
            binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
        }
    }

    // 绑定 OnLinePack 的处理函数
    private fun bindOnlinePack(
        binding: ItemMinePackPagingBinding,
        pack: OnlineStickerPack,
        feedItem: ValueExtras<TalraRo>,
        onPrimaryClick: ((ValueExtras<TalraRo>) -> Unit)?,
        onLockClick: ((ValueExtras<TalraRo>) -> Unit)?
    ) {
        val isPrivate = pack.isPrivatePack
        // Only private online packs show the lock, so recycled rows must reset it either way.
        binding.lock.visibility = if (isPrivate) View.VISIBLE else View.GONE
        binding.cardView.setOnClickListener {
            onPrimaryClick?.invoke(feedItem)
        }
        binding.moreBtn.setOnClickListener {
            onLockClick?.invoke(feedItem)
        }
        binding.packname.text = pack.name?:""
        // The count uses the raw list size, placeholders included. Ten stickers with two
        // placeholders reads "10 Stickers" while only eight remain for the previews.
        binding.stickerNum.text = "${pack.stickers?.size?:0} Stickers"
        val imgViews = arrayOf(binding.img1, binding.img2, binding.img3, binding.img4, binding.img5)
        val customStickers = pack.stickers.toMutableList().apply {
            this.removeAll {
                // Online stickers are filtered by their original field, and unlike local packs
                // there is no "brand_preset" check.
                PackHelper.EMPTY_STICKER_FILES.contains(it.original) or
                        PackHelper.ANIM_EMPTY_STICKER_FILES.contains(it.original)
            }
        }
        for (i in 0 until 5) {
            imgViews[i].visibility =
                if (customStickers.getOrNull(i) == null) View.INVISIBLE else View.VISIBLE
            customStickers.getOrNull(i)?.let {
                ImageLoader.loadUrlIntoFresco(
                    imgViews[i],
                    it.original
                )
            }
        }
        if (customStickers.size == 0) {
            binding.img1.visibility = View.VISIBLE
            binding.img2.visibility = View.INVISIBLE
            binding.img3.visibility = View.INVISIBLE
            binding.img4.visibility = View.INVISIBLE
            binding.img5.visibility = View.INVISIBLE
            Logger.debug("TalraRoCreateVH", "onBindViewHolder: pack is empty")
            binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
        }
    }

    fun bind7(
        feedItem: ValueExtras<TalraRo>,
        onPrimaryClick: ((ValueExtras<TalraRo>) -> Unit)?,
        onLockClick: ((ValueExtras<TalraRo>) -> Unit)?
    ) {
        val pack = feedItem.value
        // A null value returns before any view is touched, so a recycled holder keeps its previous
        // content.
        val scope = pack ?: return
        val binding = ItemMinePackPagingBinding.bind(itemView)
        val onlinePack = scope.onlinePack
        val localPack = scope.localPack
        val localStickerPack = localPack?.stickerPack
        try {
            when {
                // When both packs are set, the online pack wins.
                onlinePack != null -> bindOnlinePack(binding, onlinePack, feedItem, onPrimaryClick, onLockClick)
                localStickerPack != null -> bindLocalPack(binding, localStickerPack, feedItem, onPrimaryClick, onLockClick)
                else -> {}
            }
        } catch (e: Throwable) {
            // Errors are logged and not rethrown, so a failure midway can leave the row partly
            // bound.
            Logger.warn("TalraRoCreateVH", "error ,", e)
        }
    }
}
