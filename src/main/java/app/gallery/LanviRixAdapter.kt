/*
 * Binds paged entities to rounded image cells and reports taps through a callback that can be set
 * at any time. The diff callback treats two entries as the same item when they are equal, and as
 * having the same contents when StringUtils.isSameText matches their ids. Each bound cell loads
 * the entity's thumb with a light placeholder color and a corner radius of 8.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.RectImageBinding
import app.util.ImageLoader
import app.util.StringUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity

class LanviRixAdapter() : PagingDataAdapter<LanviRixEntity, LanviRixAdapter.LanviRixViewHolder>(object :
    DiffUtil.ItemCallback<LanviRixEntity>() {
    override fun areItemsTheSame(
        oldItem: LanviRixEntity, newItem: LanviRixEntity
    ): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(
        oldItem: LanviRixEntity, newItem: LanviRixEntity
    ): Boolean {
        return StringUtils.isSameText(oldItem.id, newItem.id)
    }

}) {

    private var onItemClickListener: ((LanviRixEntity) -> Unit)? = null

    fun setOnItemClickListener(listener: ((LanviRixEntity) -> Unit)?) {
        onItemClickListener = listener
    }

    companion object {
        const val TAG = "LanviRixAdapt"
    }

    override fun onBindViewHolder(
        holder: LanviRixViewHolder, position: Int
    ) {
        // getItem returns null for a placeholder that isn't loaded yet; such a row keeps whatever
        // its previous binding set.
        val item = getItem(position)
        item?.let {
            Logger.d(TAG, "onBindViewHolder position = $position thumb = ${item.thumb}")
            ImageLoader.loadUrlWithPlaceholderAndRadius(
                holder.binding.imageView, item.thumb, R.color.color_f2f3f4, 8
            )
            // The callback field is read at click time, so a later setOnItemClickListener call,
            // null included, also applies to rows already on screen.
            holder.binding.root.setOnClickListener { view ->
                onItemClickListener?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): LanviRixViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_editor_meme, parent, false)
        return LanviRixViewHolder(view)
    }

    class LanviRixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = RectImageBinding.bind(itemView)
    }
}
