/*
 * Binds sticker packs from a PagingData stream into rows that show the pack name, a custom sticker
 * count and up to five preview thumbnails. Row clicks and the more button forward the bound pack
 * to listeners stored through the two setters. The listeners are read when a click happens, so
 * setting or replacing them after rows are bound still takes effect.
 */
package app.talraro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemMinePackPagingBinding
import app.AppContext
import app.util.ImageLoader
import android.net.Uri
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pack.countCustomStickers
import com.bratelio.sticker.pojo.StickerPack
import sticker.helper.PackHelper
import java.io.File

class TalraRoPagingAdapter : PagingDataAdapter<StickerPack, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<StickerPack>() {
        override fun areItemsTheSame(oldItem: StickerPack, newItem: StickerPack): Boolean = true
        override fun areContentsTheSame(oldItem: StickerPack, newItem: StickerPack): Boolean = oldItem == newItem
    }
) {
    // Nullable; a click with no listener set does nothing.
    private var itemClickListener: ((StickerPack) -> Unit)? = null
    private var moreClickListener: ((View, StickerPack) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_pack_paging, parent, false)
        return PackViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackViewHolder) {
            // A null item, such as a placeholder not yet loaded, leaves the row as it was last
            // bound.
            val item = getItem(position) ?: return
            val binding = holder.binding
            binding.cardView.setOnClickListener { itemClickListener?.invoke(item) }
            binding.packname.text = item.name ?: ""
            binding.stickerNum.text = "${item.countCustomStickers()} Stickers"
            // The more button is hidden on every bind, so its listener fires only if something
            // makes it visible again.
            binding.moreBtn.visibility = View.GONE
            binding.moreBtn.setOnClickListener { v -> moreClickListener?.invoke(v, item) }

            val imgs = arrayOf(binding.img1, binding.img2, binding.img3, binding.img4, binding.img5)
            // Placeholder sticker files are not shown as previews
            val stickers = item.stickers.toMutableList().apply {
                // Filters a copy, so the pack's own sticker list is left unchanged.
                removeAll {
                    PackHelper.ANIM_EMPTY_STICKER_FILES.contains(it.imageFileName) ||
                    PackHelper.EMPTY_STICKER_FILES.contains(it.imageFileName)
                }
            }

            // Example: three real stickers make img1 to img3 visible with their files and img4 and
            // img5 invisible; stickers beyond the fifth are not shown.
            imgs.forEachIndexed { idx, img ->
                val s = stickers.getOrNull(idx)
                img.visibility = if (s == null) View.INVISIBLE else View.VISIBLE
                s?.let {
                    // Sticker images are read as files named by imageFileName directly under the
                    // app's internal files directory.
                    val uri = Uri.fromFile(File(AppContext.get().filesDir, it.imageFileName))
                    ImageLoader.setFrescoUri(img, uri)
                }
            }

            // With no real stickers, the loop above made every slot invisible, so img1 is turned
            // back on to show the add icon.
            if (stickers.isEmpty()){
                binding.img1.visibility = View.VISIBLE
                binding.img2.visibility = View.INVISIBLE
                binding.img3.visibility = View.INVISIBLE
                binding.img4.visibility = View.INVISIBLE
                binding.img5.visibility = View.INVISIBLE
                Logger.log("TalraRoPagingAdapter", "onBindViewHolder: pack is empty")
                binding.img1.setImageResource(R.drawable.icon_mine_pack_paging_add)
            }
        }
    }

    fun setOnItemClickListener(listener: ((StickerPack) -> Unit)?) { itemClickListener = listener }
    fun setOnMoreClickListener(listener: ((View, StickerPack) -> Unit)?) { moreClickListener = listener }

    class PackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Binds to the item view already inflated in onCreateViewHolder rather than inflating a
         * new one.
         */
        val binding: ItemMinePackPagingBinding = ItemMinePackPagingBinding.bind(itemView)
    }
}
