package app.sticker.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmptyBinding

// Constructed without an item view; the binding is always null.
class PlaceholderViewHolder protected constructor() : RecyclerView.ViewHolder(null as View) {
    val binding:EmptyBinding? = null

}
