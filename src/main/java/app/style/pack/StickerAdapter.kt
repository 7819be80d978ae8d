/*
 * Shows sticker files in a RecyclerView, reporting taps by file name without extension. setFiles
 * replaces the adapter's own list, and onBindViewHolder pairs each file with the listener current
 * at bind time.
 */
package app.style.pack

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.style.sticker.R

import app.binding.RectFrameLayoutBinding

import app.extensions.setGone

import app.util.ImageLoader
import app.util.ViewUtils

import sticker.cloud.StickerHelper

import java.io.File

@StabilityInferred(parameters = 0)
class StickerAdapter(private val layoutInflater: LayoutInflater) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Owned copy, so later changes to the caller's list don't affect it until setFiles runs again.
     */
    private val files = mutableListOf<File>()
    private var itemClickListener: ((String) -> Unit)? = null

    inner class StickerViewHolder(private var rootView: View) :
        ViewHolder(rootView) {

        private val binding = RectFrameLayoutBinding.bind(rootView)

        private fun handleClick(onItemClick: ((String) -> Unit)?, file: File, view: View) {
            // Rapid repeat taps on the same view are dropped before the listener sees them.
            if (ViewUtils.isDebouncedClick(view)) {
                return
            }
            onItemClick?.invoke(file.nameWithoutExtension)
        }

        fun bind4(file: File, onItemClick: ((String) -> Unit)?) {
            ImageLoader.setFrescoUri(binding.preview, Uri.fromFile(file))
            rootView.setOnClickListener { handleClick(onItemClick, file, it) }
            // setGone is passed true for stickers that StickerHelper doesn't report as archived.
            binding.lockIv.setGone(!StickerHelper.isArchived(file.nameWithoutExtension))
        }

    }


    fun setFiles(data: List<File>) {
        files.clear()
        files.addAll(data)
        // Redraws every row, since no per-item diff is computed.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // onCreateViewHolder only creates StickerViewHolder, so this check always matches here.
        if (holder is StickerViewHolder) {
            holder.bind4(files[position], itemClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(
            R.layout.item_style_mine_my_show_sticker,
            parent,
            false
        )
        return StickerViewHolder(view)
    }

    override fun getItemCount(): Int {
        return files.size
    }


    /**
     * Holders capture the listener when bound, so a change reaches only rows bound afterwards.
     */
    fun setOnItemClickListener(listener: ((String) -> Unit)?) {
        itemClickListener = listener
    }
}
