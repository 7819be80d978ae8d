/*
 * Row holder whose one job is passing clicks on its addItem view to a callback supplied by the
 * adapter.
 */
package app.bookmark

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddItemBinding

class ItemViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
  private val bind: AddItemBinding by lazy {
    AddItemBinding.bind(itemView)
  }

  fun setOnClick(listener: (() -> Unit)?) {
    bind.addItem.setOnClickListener { listener?.invoke() }
  }
}
