/*
 * Feeds a RecyclerView with image cells, one per sticker URI, each as high as a third of the
 * screen width. The sticker list and the expanded flag are the adapter's only state, and a change
 * to either redraws the whole grid.
 */
package packdetail

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader

/**
 * The sticker grid of PackDetail2Activity. Collapsed, it shows the first six stickers; a tap hands
 * the sticker's URI to the click callback.
 */
class StickerGridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val stickers = mutableListOf<Uri>()
    /**
     * Starts expanded, so all stickers show until setExpanded(false) or toggleExpanded is called.
     */
    private var expanded = true
    private var onStickerClick: ((String) -> Unit)? = null

    fun setOnStickerClick(listener: (String) -> Unit) {
        onStickerClick = listener
    }

    fun setStickers(list: List<Uri>) {
        stickers.clear()
        stickers.addAll(list)
        notifyDataSetChanged()
    }

    fun setExpanded(expanded: Boolean, onChanged: (Boolean) -> Unit) {
        this.expanded = expanded
        notifyDataSetChanged()
        // The callback runs after the redraw is requested and receives the new state.
        onChanged(expanded)
    }

    fun toggleExpanded(onChanged: (Boolean) -> Unit) {
        setExpanded(!expanded, onChanged)
    }

    /**
     * Collapsed limits the count, e.g. 10 stickers give 6 cells and 4 stickers give 4; expanded
     * gives all.
     */
    override fun getItemCount(): Int = if (expanded) stickers.size else minOf(stickers.size, 6)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val cell = ImageView(parent.context)
        // On a 1080 px wide screen each cell is 360 px high.
        val size = parent.resources.displayMetrics.widthPixels / 3
        cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
        cell.scaleType = ImageView.ScaleType.FIT_CENTER
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uri = stickers[position]
        ImageLoader.loadUriWithPlaceholder(holder.itemView as ImageView, uri)
        holder.itemView.setOnClickListener { onStickerClick?.invoke(uri.toString()) }
    }
}
