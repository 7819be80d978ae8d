/*
 * Shows local sticker entities, each as a rounded preview loaded from its uri; tapping a row opens
 * that sticker by id. setItems replaces the list without notifying the adapter, so callers must
 * refresh it themselves for new items to appear.
 */
package app.mine2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.MineDownloadStickerItemBinding
import app.content.ContentOpener
import app.util.ImageLoader
import com.style.sticker.R
import com.bratelio.sticker.pack.update.model.LocalStickerEntity

class MineLocalStickerAdapter : RecyclerView.Adapter<MineStickerBindingHolder>() {

    private var items: List<LocalStickerEntity> = emptyList()

    override fun onBindViewHolder(holder: MineStickerBindingHolder, position: Int) {
        // position must be below items.size, which getItemCount reports.
        val value = items[position]

        val binding = holder.binding
        // Bind data to the ViewHolder
        ImageLoader.loadUrlWithPlaceholderAndRadius(binding.preview, value.uri.toString(), R.drawable.sticker_placeholder, 8)
        // Each bind sets a new listener that captures this row's entity, so a recycled holder
        // opens the sticker it currently shows.
        binding.container.setOnClickListener {
            downloadSticker(holder, value, it)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MineStickerBindingHolder {
        val inflate = MineDownloadStickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Only the root of this binding is kept; the holder binds that view again itself.
        return MineStickerBindingHolder(inflate.root)
    }

    fun setItems(items: List<LocalStickerEntity>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    companion object {

        private fun downloadSticker(
            holder: MineStickerBindingHolder,
            item: LocalStickerEntity,
            it: View
        ) {
            val context = holder.itemView.context
            // Opens the sticker by its id with the source label Download; the holder supplies only
            // the context.
            ContentOpener.openSticker(context, item.id, "Download")
        }
    }
}
