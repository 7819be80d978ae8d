/*
 * Binds an online sticker item into a view inflated from the view_sl_1 layout. It shows the item's
 * relative creation time and thumbnail, and passes menu clicks to the caller's listener.
 * createView supplies the view and bind fills it. The binding field is overwritten on every bind
 * call.
 */
package app.sticker.style3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.binding.ItemSlStyle1Binding
import app.extensions.isViewShown
import app.sticker.style.StickerProcessor
import app.ui.item.BaseStickerItem
import app.ui.item.OnlineStickerItemBase
import app.util.DateFormatUtils
import app.util.ImageLoader
import app.util2.Logger
import com.style.sticker.R
import java.util.Date

class SlStyle1Binder:StickerProcessor {

    private var binding: ItemSlStyle1Binding? = null
    override fun bind(
        itemView: View,
        stickerItem: BaseStickerItem<*>,
        onItemClickedListener: (View) -> Unit
    ): Boolean {
        // Any exception while binding or filling the views is logged and swallowed, so bind
        // returns true on both the success and the failure path.
        try {
            binding = ItemSlStyle1Binding.bind(itemView)

            binding?.apply {
                if (stickerItem is OnlineStickerItemBase) {
                    val createTime = stickerItem.createTime
                    tvCreateTime.text = DateFormatUtils.formatRelativeTime(Date(createTime))

                    val imgUrl = stickerItem.thumbUrl
                    Logger.info("SlStyle1", "create time = $createTime imgUrl = $imgUrl")
                    ImageLoader.loadUrlIntoFresco(stickerImage,imgUrl)
                }

                menuButton.setOnClickListener {
                    Logger.info("SlStyle1", "menu click")
                    // The listener runs only when isViewShown is false for the clicked menu
                    // button.
                    if (!it.isViewShown())
                        onItemClickedListener(it)
                }
            }
            return true
        }catch (e:Exception){
            Logger.error("SlStyle1","preUiControll: error $e")
        }
        return true
    }

    override fun release() {
    }

    override fun createView(context: Context): View {
        // The view is inflated with a null parent, so the root's layout attributes have no parent
        // params until it is attached.
        return LayoutInflater.from(context).inflate(R.layout.view_sl_1, null)
    }


}
