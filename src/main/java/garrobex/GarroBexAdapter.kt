/*
 * Shows paged gallery items with a preview image, a numbered selection badge and an overlay that
 * blocks selection. Each bind reads selection state from GarroBexViewModel.selectedItems. The
 * adapter never changes that state itself; it only hands clicked items to onItemClick. Once
 * anything is selected, an item whose animated flag differs from isSelectedAnimated shows
 * cantSelect and a toast on click instead of calling onItemClick. Because state is read only while
 * binding, a row reflects a new selection only after it is rebound.
 */
package garrobex

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.GallerySelectItemBinding
import app.extensions.dpToPx
import app.util.ImageLoader
import app.util.ToastUtils
import com.style.sticker.R
import com.bratelio.sticker.pack.update.ui.GarroBexViewModel
import app.sticker.entity.EntityType
import app.gallery.GalleryEntity
import gallery.GalleryPagingItem
import app.AppContext
import app.drawable.AvatarDrawableProvider

class GarroBexAdapter(
    private val garroBexViewModel: GarroBexViewModel,
    private val onItemClick: ((GalleryEntity) -> Unit)?,
) : PagingDataAdapter<GalleryPagingItem, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<GalleryPagingItem>() {
    override fun areItemsTheSame(
        oldItem: GalleryPagingItem,
        newItem: GalleryPagingItem
    ): Boolean {
        // Whole-value equality serves as identity, so DiffUtil treats an item whose fields change
        // as a removal plus an insertion, not an in-place update.
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: GalleryPagingItem,
        newItem: GalleryPagingItem
    ): Boolean {
        return oldItem == newItem
    }
}) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem gives null for a placeholder that has not loaded yet, and the row is then left
        // as it was last bound.
        val item = getItem(position) ?: return
        if (holder !is GarroBexViewHolder) return

        ImageLoader.loadUriWithCache(holder.binding.preview, item.media.uri)

        // The same wrapper serves both for the selection lookup and as the click payload.
        val selectedGalleryItem = GalleryEntity(EntityType.GALLERY, item)
        holder.bindSelection(selectedGalleryItem, garroBexViewModel.selectedItems.value)

        if (garroBexViewModel.selectedItems.value.isNotEmpty()) {
            // Animated and static stickers cannot be selected together
            if (item.isAnimated != garroBexViewModel.isSelectedAnimated()) {
                holder.binding.cantSelect.visibility = View.VISIBLE
                holder.binding.multiBox.visibility = View.GONE

                // This replaces any earlier listener, so a locked row cannot reach onItemClick;
                // the return below keeps the normal listener from being set.
                holder.itemView.setOnClickListener {
                    ToastUtils.showShortText(
                        holder.itemView.context,
                        "Can not mix anim sticker with static sticker"
                    )
                }

                return
            } else {
                // Holders are recycled, so a row that was locked for an earlier item must have its
                // overlay cleared here.
                if (holder.binding.cantSelect.visibility == View.VISIBLE) {
                    holder.binding.cantSelect.visibility = View.GONE
                    holder.binding.multiBox.visibility = View.VISIBLE
                }
            }
        } else {
            if (holder.binding.cantSelect.visibility != View.GONE) {
                holder.binding.cantSelect.visibility = View.GONE
                holder.binding.multiBox.visibility = View.VISIBLE
            }
        }

        // Set on every bind, which also overrides a toast listener left from when this holder was
        // locked.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(selectedGalleryItem)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding =
            GallerySelectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GarroBexViewHolder(binding)
    }

    class GarroBexViewHolder(val binding: GallerySelectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindSelection(
            current: GalleryEntity,
            selects: List<GalleryEntity>,
        ) {
            // The badge shows the 1-based position in the selection, found by indexOf, so the
            // third selected item shows "3".
            if (selects.contains(current)) {
                val drawable = AvatarDrawableProvider.builder()
                    .beginConfig()
                    .useFont(ResourcesCompat.getFont(AppContext.getContext()!!, R.font.opensans_b_bold))
                    .fontSize(dpToPx(11f))
                    .endConfig()
                    .build(
                        (selects.indexOf(current) + 1).toString(),
                        ContextCompat.getColor(itemView.context, R.color.colorAccent)
                    )
                binding.multiNum.visibility = View.VISIBLE
                binding.multiNum.setImageDrawable(drawable)
                binding.backCard.setStrokeColor(Color.parseColor("#FFFFFF"))
                binding.backCard.setStrokeWidth(dpToPx(1.5f))
            } else {
                // INVISIBLE keeps the badge's layout space. The stroke width is the same in both
                // branches; only its colour marks the selection.
                binding.multiNum.visibility = View.INVISIBLE
                binding.backCard.setStrokeColor(Color.parseColor("#CCCCCC"))
                binding.backCard.setStrokeWidth(dpToPx(1.5f))
            }
        }
    }
}
