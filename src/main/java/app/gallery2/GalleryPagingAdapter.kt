package app.gallery2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.GalleryItemBinding
import app.extensions.isViewShown
import app.util.ImageLoader
import app.util.ToastUtils
import com.style.sticker.R

/**
 * A paging adapter for displaying a list of MediaFile items in a gallery.
 * Utilizes the PagingDataAdapter to support efficient paging using Jetpack Paging library.
 */
class GalleryPagingAdapter(private val fragment: GalleryEditorFragment) :
    PagingDataAdapter<MediaFile, RecyclerView.ViewHolder>(MediaFileDiffCallback()) {

    private var itemClickListener: ((MediaFile) -> Unit)? = null

    /**
     * Binds data to the ViewHolder at the given position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item, such as an unloaded placeholder, leaves the holder as it was.
        val mediaFile = getItem(position) ?: return
        // A bind failure is shown as a long toast instead of escaping the layout pass.
        runCatching {
            if (holder is ItemViewHolder) {
                val binding: GalleryItemBinding = holder.binding

                // An empty Uri named "TakePhoto" is the camera tile. It gets a transparent card
                // and no image load.
                if (mediaFile.uri == Uri.EMPTY && mediaFile.name == "TakePhoto") {
                    binding.camera.visibility = View.VISIBLE
                    // INVISIBLE, unlike GONE, keeps the preview's layout space.
                    binding.preview.visibility = View.INVISIBLE
                    binding.camera.setOnClickListener { handleCameraClick(this, it) }
                    binding.bg.setCardBackgroundColor(binding.bg.context.resources.getColor(R.color.transparent))
                } else {
                    // Both branches reset visibility and card color, because holders are recycled
                    // between camera and image items.
                    binding.camera.visibility = View.GONE
                    binding.preview.visibility = View.VISIBLE
                    binding.bg.setCardBackgroundColor(binding.bg.context.resources.getColor(R.color.sticker_bg))
                    ImageLoader.loadUriWithCache(binding.preview, mediaFile.uri)
                    binding.preview.setOnClickListener { handleItemClick(this, mediaFile, it) }
                }
            }
        }.onFailure {
            ToastUtils.showLong(it.toString())
        }
    }

    /**
     * Creates a new ViewHolder when there are no existing view holders available for reuse.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding: GalleryItemBinding =
            GalleryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    /**
     * ViewHolder class that binds the layout data to the UI components.
     */
    class ItemViewHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Sets the click listener for item selections.
     */
    fun setItemClickListener(listener: ((MediaFile) -> Unit)?) {
        this.itemClickListener = listener
    }

    /**
     * Handles the click on the camera button.
     */
    private fun handleCameraClick(adapter: GalleryPagingAdapter, view: View) {
        adapter.fragment.openCamera()
        // The dismiss callback is optional and runs after the camera is opened.
        adapter.fragment.dismissCallback?.invoke()
    }

    /**
     * Handles the click on an item in the gallery.
     */
    private fun handleItemClick(adapter: GalleryPagingAdapter, item: MediaFile, view: View) {
        // Clicks are ignored while isViewShown(view) is true. Otherwise the listener, if one is
        // set, receives the item.
        if (view.isViewShown()) return
        adapter.itemClickListener?.invoke(item)
    }
}
