/*
 * Sets a local sticker cell's selection look from the list of selected entities, and builds a new
 * position drawable on each selected call.
 */
package app.sticker.holder

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.LocalStickersPicBinding
import app.AppContext
import app.drawable.AvatarDrawableProvider
import app.extensions.dpToPx
import app.gallery.GalleryEntity
import com.style.sticker.R

class NumberedStickerHolder(root: View):RecyclerView.ViewHolder(root) {
    val binding = LocalStickersPicBinding.bind(root)


    /**
     * A selected entity shows its 1-based position in selects with a white stroke; index 0 shows
     * "1", and duplicates resolve to the first equal match. An unselected entity gets a grey
     * stroke of the same width.
     */
    fun updateSelection(current: GalleryEntity, selects: List<GalleryEntity>){
        if(selects.contains(current)) {
            val d = AvatarDrawableProvider.builder().beginConfig()
                .useFont(ResourcesCompat.getFont(AppContext.context, R.font.opensans_b_bold))
                .fontSize(11f.dpToPx())
                .endConfig().build((selects.indexOf(current) + 1).toString(),
                    ContextCompat.getColor(itemView.context, R.color.colorAccent))
            binding.multiNum.visibility = View.VISIBLE
            binding.multiNum.setImageDrawable(d)
            binding.backCard.strokeColor = Color.parseColor("#FFFFFF")
            binding.backCard.strokeWidth = 1.5f.dpToPx()
        }else{
            // The number view is hidden rather than removed, so the cell keeps its layout.
            binding.multiNum.visibility = View.INVISIBLE
            binding.backCard.strokeColor = Color.parseColor("#CCCCCC")
            binding.backCard.strokeWidth = 1.5f.dpToPx()
        }
    }
}
