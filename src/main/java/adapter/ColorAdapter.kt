/*
 * Shows a row of colour swatches from a list of ColorItem, tinting each swatch with its colour
 * resource and marking the selected one. The selection state lives in the items' own selected
 * flags, not in the adapter. Assigning items, directly or through submitList, redraws every row,
 * while a tap redraws only the two affected rows. The listener runs before those redraws, so the
 * flags it changes are what the rows show.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.style.sticker.R

/**
 * A row of colour swatches. A tap reports (position, item, previously selected position) and
 * redraws both rows; the listener moves the selected flags.
 */
class ColorAdapter : RecyclerView.Adapter<ColorAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val swatch: ImageView = view.findViewById(R.id.color_swatch)
    }

    /**
     * Any assignment, even of the same list instance, redraws every row.
     */
    var items: List<ColorItem>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val currentList: List<ColorItem>? get() = items

    var onItemClickBlock: ((Int, ColorItem, Int) -> Unit)? = null

    fun setOnItemClick(block: (Int, ColorItem, Int) -> Unit) {
        onItemClickBlock = block
    }

    fun submitList(list: List<ColorItem>?) {
        items = list
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_quotes_color, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // If the list is null or the position is past its end, the holder is left as it was last
        // bound.
        val item = items?.getOrNull(position) ?: return
        holder.swatch.setColorFilter(ContextCompat.getColor(holder.itemView.context, item.color))
        holder.itemView.isSelected = item.selected
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than at bind time. If it is NO_POSITION
            // (-1), getOrNull returns null and the tap is ignored.
            val pos = holder.bindingAdapterPosition
            val current = items?.getOrNull(pos) ?: return@setOnClickListener
            // -1 when the tapped swatch is the selected one, so it stays selected.
            val oldPosition = items?.indexOfFirst { it.selected }?.takeIf { it != pos } ?: -1
            onItemClickBlock?.invoke(pos, current, oldPosition)
            if (oldPosition >= 0) notifyItemChanged(oldPosition)
            notifyItemChanged(pos)
        }
    }
}
