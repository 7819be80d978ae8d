/*
 * Inflates the add-item row for a RecyclerView and binds its layout. Tapping the row calls
 * onLimitReached on the picker listener, and nothing happens when no listener is set.
 */
package app.pick.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddContainerBinding
import app.pick.ui.ImagePickerAdapter.ImagePickerListener
import com.style.sticker.R

class ImagePickAddViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_image_pick_add, parent, false)
) {
    private val binding: AddContainerBinding = AddContainerBinding.bind(itemView)

    fun setOnAddClick(listener: ImagePickerListener?) {
        // Each call replaces any earlier click listener on the row.
        itemView.setOnClickListener { invokeClick(listener, it) }
    }


}

private fun invokeClick(listener: ImagePickerListener?, view: View) {
    listener?.onLimitReached()
}
