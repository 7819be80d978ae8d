/*
 * Shows sticker paths as previews sized from the screen width. Each path is turned into a file Uri
 * or a pack Uri and loaded through Fresco, and taps are passed on to the optional listener.
 */
package sticker.editor

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PreviewBinding
import app.extensions.dpToPx
import app.extensions.isViewShown
import app.util.ImageLoader
import app.util.UriUtils
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.pack.StickerPackLoader
import java.io.File

/**
 * 保存表情 adapter
 */
class StickerSaveAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: ((stickerId: String) -> Unit)? = null

    private val items = ArrayList<String>()

    /**
     * The tap is dropped when isViewShown is true for the clicked view.
     */
    private fun onItemClicked(stickerId: String, v: View) {
        if (v.isViewShown()) return
        onItemClickListener?.invoke(stickerId)
    }

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        // The whole list is replaced, so everything is redrawn and no per-item change is reported.
        notifyDataSetChanged()
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = PreviewBinding.bind(itemView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_editor_save_sticker, parent, false)
        return StickerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is StickerViewHolder) {
            val item = items[position]

            // Set on every bind, so a recycled holder reports its current item.
            holder.itemView.setOnClickListener {
                onItemClicked(item, it)
            }

            holder.binding.apply {
                container.apply {
                    val params = container.layoutParams
                    // Each cell edge is a third of the screen width; for example, 1080 px gives
                    // 360 px.
                    val longestEdge = (IoUtils.getScreenWidth(holder.itemView.context)) / 3
                    // With more than 6 items the width shrinks by 15 dp; for example, at density
                    // 3, 360 − 45 gives 315 px.
                    params.width = if (items.size > 6) longestEdge - dpToPx(15f) else longestEdge
                    // Height is forced square only below 6 items. At 6 or more it keeps the
                    // layout's height, or whatever an earlier bind left.
                    if (items.size < 6) {
                        params.height = longestEdge
                    }
                    layoutParams = params
                }
                val stickerUri = resolveImageUri(item)
                ImageLoader.setFrescoUri(preview, stickerUri)
            }
        }
    }


    override fun getItemCount() =
        items.count()

    private fun resolveImageUri(imageUrl: String): Uri {
        // Sdcard paths load straight from the file; any other string goes to
        // StickerPackLoader.getStickerFileUri.
        return if (UriUtils.isSdcardPath(imageUrl)) Uri.fromFile(File(imageUrl)) else {
            StickerPackLoader.getStickerFileUri(imageUrl)
        }
    }
}
