/*
 * Binds a content Uri into the sticker card layout. The Uri is loaded through a Fresco controller
 * with animations auto-playing, and the card shows the document's modification time. The count and
 * author views are hidden. A card click calls onSecondaryUri, and the menu button calls
 * onPrimaryUri unless the clicked view reports isViewShown.
 */
package sticker.adapter

import android.net.Uri
import android.view.View
import androidx.documentfile.provider.DocumentFile
import app.binding.StickerItemBinding
import app.extensions.isViewShown
import app.extensions.setGone
import app.ui.item.StickerDocFeedItem
import app.util.DateFormatUtils
import com.facebook.drawee.backends.pipeline.Fresco
import app.AppContext
import java.util.Date

/**
 * Sticker item card.
 */
class UriItemViewHolder<T : StickerDocFeedItem>(itemView: View) : BaseViewHolder(itemView) {

    private val binding = StickerItemBinding.bind(itemView)

    /**
     * Unlike onMoreClick, this forwards every click without an isViewShown check.
     */
    private fun onCardClick(listener: StickerBaseAdapter.AdUriListener?, uri: Uri, v: View) {
        listener?.onSecondaryUri(uri)
    }

    private fun onMoreClick(listener: StickerBaseAdapter.AdUriListener?, uri: Uri, v: View) {
        if (v.isViewShown()) return
        listener?.onPrimaryUri(uri)
    }

    fun bind(uri: Uri, listener: StickerBaseAdapter.AdUriListener?) {
        with(binding) {
            itemView.setOnClickListener { v -> onCardClick(listener, uri, v) }

            // A new controller is built on each bind, so a recycled card switches to the new uri.
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build()
            stickerPreview.controller = controller

            countLayout.visibility = View.GONE
            author.setGone(true)

            menuBtn.setOnClickListener { v ->
                onMoreClick(listener, uri, v)
            }
            // Any failure reading the document's modification time, including a null DocumentFile,
            // is swallowed and clears the time text.
            try {
                val docFile = DocumentFile.fromSingleUri(AppContext.getContext(), uri);
                time.text = DateFormatUtils.formatRelativeTime(Date(docFile!!.lastModified()))
            } catch (t: Throwable) {
                time.text = ""
            }
        }
    }
}
