/*
 * Shows an online sticker list in two row types: an "Add" entry and sticker thumbnails.
 * getItemViewType picks 0 for an item whose id is "Add" and 1 for anything else, and
 * onCreateViewHolder inflates the matching layout for that number. Binding attaches click
 * listeners that forward taps to the callbacks set through setOnAddClick and setOnStickerClick.
 */
package emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemEmotionTemplateStickerBinding
import app.binding.PreviewFrameBinding
import app.extensions.isViewShown
import app.util.ImageLoader
import com.style.sticker.R
import com.bratelio.sticker.pojo.OnlineSticker

class EmotionAdapter : PagingDataAdapter<OnlineSticker, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<OnlineSticker>() {
        override fun areItemsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
            // True when both items have id "Add" or neither does, false when only one does: old
            // "Add" and new "12" gives false, while old "5" and new "9" gives true.
            return !((oldItem.id == "Add") && newItem.id != "Add") && (oldItem.id == "Add" || newItem.id != "Add")
        }

        override fun areContentsTheSame(oldItem: OnlineSticker, newItem: OnlineSticker): Boolean {
            return oldItem.id == newItem.id
        }
    }
) {
    inner class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ItemEmotionTemplateStickerBinding.bind(itemView)
    }

    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = PreviewFrameBinding.bind(itemView)

    }

    // A null item from getItem leaves a sticker row's existing image and listener in place.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmotionAdapter.AddViewHolder) {
            holder.itemView.setOnClickListener({
                handleAddClick(this,it)
            })
        }
        if (holder is EmotionAdapter.StickerViewHolder) {
            val binding = holder.binding
            val sticker = getItem(position)
            if (sticker != null) {
                ImageLoader.loadUrlIntoFresco(binding.preview,sticker.getThumbWithSize(
                    OnlineSticker.ThumbSize.MEDIUM))
                binding.preview.setOnClickListener({
                    handleStickerClick(this,sticker,it)
                })
            }
        }
    }

    private fun handleStickerClick(adapter: EmotionAdapter, sticker: OnlineSticker,view: View) {
        adapter.onStickerClick?.invoke(sticker)
    }

    private fun handleAddClick(adapter: EmotionAdapter, view: View) {
        // The add callback is not invoked while the tapped view's isViewShown is true.
        if (view.isViewShown) {
            return
        }
        adapter.onAddClick?.invoke()
    }

    // The viewType numbers must match those returned by getItemViewType.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emotion_template_add, parent, false)
            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_emotion_template_sticker, parent, false)
            StickerViewHolder(view)
        }
    }

    // Both callbacks stay null until set, and a null callback makes the tap do nothing.
    private var onStickerClick: ((OnlineSticker) -> Unit)? = null
    private var onAddClick: (() -> Unit)? = null
    override fun getItemViewType(position: Int): Int {
        // A null item, such as a placeholder, gets type 1 and so a sticker row.
        return if (getItem(position)?.id == "Add") 0 else 1
    }

    fun setOnAddClick(listener: (() -> Unit)?) {
        onAddClick = listener
    }
    fun setOnStickerClick(listener: ((OnlineSticker) -> Unit)?) {
        onStickerClick = listener
    }
}
