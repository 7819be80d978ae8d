package kit.gallery

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A list holder over a view binding that binds one FeedItem.
 */
abstract class FeedViewHolder<B : ViewBinding>(
    val parent: ViewGroup,
    val binding: B,
) : RecyclerView.ViewHolder(binding.root) {

    abstract fun bind(feedItem: FeedItem, position: Int?)
}
