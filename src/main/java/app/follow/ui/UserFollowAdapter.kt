/*
 * Binds paged follow entries to list rows and reports row taps to a callback the caller sets.
 * DiffUtil matches rows by id and rebinds a matched row when the objects are not equal.
 * onCreateViewHolder always builds a UserFollowViewHolder, and onBindViewHolder fills its name,
 * description and avatar. Callbacks can be set either through the properties or through the two
 * setter functions.
 */
package app.follow.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.UserFollowItemBinding
import app.util.ImageLoader
import com.bratelio.sticker.data.api.http.UserFollow

class UserFollowAdapter : PagingDataAdapter<UserFollow, RecyclerView.ViewHolder>(
    diffCallback = object : DiffUtil.ItemCallback<UserFollow>() {
        /**
         * Two entries count as the same item when they have the same user id, so rows are matched
         * by identity rather than by position.
         */
        override fun areItemsTheSame(oldItem: UserFollow, newItem: UserFollow): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UserFollow, newItem: UserFollow): Boolean {
            // Relies on UserFollow's equals, so a row with an unchanged id is still rebound
            // whenever equals reports a difference.
            return oldItem == newItem
        }
    }
) {
    var onItemClick: ((UserFollow) -> Unit)? = null
    var onFollowClick: ((UserFollow) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem returns null for a placeholder slot. The safe call then skips binding, so the
        // row keeps whatever it showed before.
        val item = getItem(position)
        when (holder) {
            is UserFollowViewHolder -> item?.apply {
                // The listener is reset on each bind and captures the item shown now, so a
                // recycled row never reports its old item. onItemClick is read at click time, so a
                // callback set later still applies.
                holder.itemView.setOnClickListener { onItemClick?.invoke(this) }
                holder.binding.apply {
                    nameText.text = name
                    // A null description becomes an empty string, which clears text left over from
                    // an earlier binding of a recycled row.
                    descText.text = desc.orEmpty()
                    ImageLoader.loadAvatarWithFallback(avatar, photoUrl, name)
                }
            }
        }
    }

    fun onFollowClick(block: ((UserFollow) -> Unit)?) {
        this.onFollowClick = block
    }

    fun onItemClick(block: ((UserFollow) -> Unit)?) {
        this.onItemClick = block
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = UserFollowViewHolder(parent)

    class UserFollowViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(UserFollowItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {
        // Binds again to the already inflated root, so the views are found by id on itemView.
        val binding = UserFollowItemBinding.bind(itemView)
    }
}
