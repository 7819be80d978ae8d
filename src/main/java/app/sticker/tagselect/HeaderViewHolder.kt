/*
 * Holds the tag list header row and exposes its TwoLineItemBinding for styling.
 */
package app.sticker.tagselect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.TwoLineItemBinding

class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = TwoLineItemBinding.bind(itemView)
    fun getBinding() = binding
}
