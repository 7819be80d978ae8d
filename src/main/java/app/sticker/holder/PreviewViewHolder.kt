/*
 * Holds the view binding bound to a sticker preview item's root view.
 */
package app.sticker.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.StickerPreviewBinding2

class PreviewViewHolder(root: View): RecyclerView.ViewHolder(root) {
    val binding = StickerPreviewBinding2.bind(root)
}
