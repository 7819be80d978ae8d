/*
 * Backs a sticker grid whose position 0 is always a fixed add cell. init and setItems rebuild the
 * list as the AddItem marker followed by the given items. onBindViewHolder shows each
 * LocalStickerEntity or LocalDownLoadingStickerEntity with its preview, a download badge and the
 * selection state from viewModel.selectedItems. While anything is selected, a sticker whose
 * animated flag differs from viewModel.isSelectedAnimated() gets a cant-select overlay and a toast
 * instead of the selection callback. updateRecommendState only stores noRecommend and
 * recommendLoading here.
 */
package garrobex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PictureItemBinding
import app.gallery.GalleryEntity
import app.sticker.entity.EntityType
import app.sticker.holder.NumberedStickerAltHolder
import app.sticker.wa.LocalGarroBexViewModel
import app.util.ImageLoader
import app.util.ToastUtils
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pack.update.ui.GarroBexViewModel
import com.style.sticker.R

/**
 * The local page of the make-pack sheet: an "add" cell first (it hands over to the gallery page
 * through addCallback), then the user's stickers (LocalStickerEntity, or
 * LocalDownLoadingStickerEntity while one still downloads), numbered in selection order. Animated
 * and static stickers cannot be selected together.
 */
class LocalGarroBexAdapter(
    private val addCallback: (() -> Unit)?,
    val viewModel: GarroBexViewModel,
    private val selectViewModel: LocalGarroBexViewModel,
    private val onItemSelected: (GalleryEntity) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Adapter positions: the add cell, then the stickers. */
    val items = ArrayList<Any>()

    /** Whether the recommendations under the list are missing / loading. */
    var noRecommend = false
        private set
    var recommendLoading = false
        private set

    /**
     * A singleton marker, found by identity in onBindViewHolder, so it carries no data of its own.
     */
    private object AddItem

    /**
     * Leaves exactly one item, the add cell, so the grid shows it even when there are no stickers.
     */
    fun init() {
        items.clear()
        items.add(AddItem)
    }

    /**
     * For example, two stickers give three items, with the stickers at positions 1 and 2.
     */
    fun setItems(stickers: List<Any>) {
        init()
        items.addAll(stickers)
    }

    fun updateRecommendState(noRecommend: Boolean, loading: Boolean) {
        this.noRecommend = noRecommend
        this.recommendLoading = loading
    }

    override fun getItemCount(): Int = items.size

    /**
     * The id follows the item's hashCode widened to Long rather than its position.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    /**
     * Every cell uses the same holder type and viewType is ignored. A holder can move between the
     * add cell and a sticker, so each bind resets the visibilities it uses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NumberedStickerAltHolder(
            PictureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as NumberedStickerAltHolder
        val item = items[position]
        // Cleared first because a reused holder may still show the overlay from an earlier bind.
        h.binding.cantSelect.visibility = View.GONE
        if (item === AddItem) {
            h.binding.preview.setImageResource(R.drawable.add_icon)
            h.binding.multiBox.visibility = View.GONE
            h.binding.multiNum.visibility = View.INVISIBLE
            h.binding.isDownloading.visibility = View.GONE
            // The add cell ends binding here and gets no selection state.
            h.itemView.setOnClickListener { addCallback?.invoke() }
            return
        }
        // Takes the uri and animated flag from either entity type; any other item returns after
        // only hiding the overlay.
        val (uri, animated) = when (item) {
            is LocalStickerEntity -> item.uri to item.isAnim
            is LocalDownLoadingStickerEntity -> item.uri to item.isAnim
            else -> return
        }
        ImageLoader.loadUriWithCache(h.binding.preview, uri)
        h.binding.isDownloading.visibility =
            if (item is LocalDownLoadingStickerEntity) View.VISIBLE else View.GONE
        // The same wrapper is passed to updateSelection and onItemSelected, so both see the raw
        // item tagged STICKER.
        val entity = GalleryEntity(EntityType.STICKER, item)
        val selected = viewModel.selectedItems.value
        h.updateSelection(entity, selected)
        // With an empty selection any sticker can be picked. For example, with a static sticker
        // selected, isSelectedAnimated() is false, so an animated cell (true) gets the overlay and
        // the toast.
        if (selected.isNotEmpty() && animated != viewModel.isSelectedAnimated()) {
            h.binding.cantSelect.visibility = View.VISIBLE
            h.binding.multiBox.visibility = View.GONE
            h.itemView.setOnClickListener {
                ToastUtils.showShortText(it.context, "Can not mix anim sticker with static sticker")
            }
            return
        }
        // Reached when nothing is selected or when the cell's animated flag matches the current
        // selection.
        h.binding.multiBox.visibility = View.VISIBLE
        h.itemView.setOnClickListener { onItemSelected(entity) }
    }
}
