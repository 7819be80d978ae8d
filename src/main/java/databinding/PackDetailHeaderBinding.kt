/*
 * Wraps the header view of a pack detail screen. inflate creates the layout, adds it to parent
 * only when asked, and passes the root to the private constructor. The constructor's property
 * initialisers look up each view once, and the properties keep those same view objects for the
 * binding's lifetime.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.style.sticker.R
import whatsapp.WAConnectBanner

/** Binds pack_detail_header, the sticker grid and links above the related packs of PackDetail2Activity. */
class PackDetailHeaderBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Uses findViewById, which also matches rootView itself. Unlike the Java bindings here, no
     * lookup reports a missing id by name.
     */
    val stickerList: RecyclerView = rootView.findViewById(R.id.sticker_list)
    val seeMoreContainer: View = rootView.findViewById(R.id.see_more_container)
    val seeMoreGradient: View = rootView.findViewById(R.id.see_more_gradient)
    val seeMoreBtn: View = rootView.findViewById(R.id.see_more_btn)
    val seeMoreText: TextView = rootView.findViewById(R.id.see_more_text)
    val seeMoreArrow: ImageView = rootView.findViewById(R.id.see_more_arrow)
    val connectBanner: WAConnectBanner = rootView.findViewById(R.id.connect_banner)
    val facebookBtn: View = rootView.findViewById(R.id.facebook_btn)
    val instagramBtn: View = rootView.findViewById(R.id.instagram_btn)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PackDetailHeaderBinding {
            val root = inflater.inflate(R.layout.pack_detail_header, parent, false)
            if (attachToParent) {
                // The ?. call means attachToParent with a null parent is skipped without an error.
                parent?.addView(root)
            }
            return PackDetailHeaderBinding(root)
        }
    }
}
