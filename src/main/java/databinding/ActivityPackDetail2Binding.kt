/*
 * Binds activity_pack_detail2 by calling findViewById for each of its views while the binding is
 * constructed, in declaration order, and exposing the results as properties. Unlike the Java
 * bindings, inflate takes no parent and there is no bind method, so a binding is only made from a
 * freshly inflated tree. The root is kept as a plain View, so the root's type is never checked.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bratelio.sticker.widgets.ProgressBtn
import com.style.sticker.R

/** Binds activity_pack_detail2, the page of PackDetail2Activity. */
class ActivityPackDetail2Binding private constructor(private val rootView: View) : ViewBinding {
    /**
     * Each lookup runs once in the constructor, so the properties are fixed references rather than
     * fresh searches on each access. A view whose type differs from the declared one fails with
     * ClassCastException when the binding is built.
     */
    val backBtn: View = rootView.findViewById(R.id.back_btn)
    val moreBtn: View = rootView.findViewById(R.id.more_btn)
    val titleText: TextView = rootView.findViewById(R.id.title_text)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recycler_view)
    val packCover: ImageView = rootView.findViewById(R.id.pack_cover)
    val packName: TextView = rootView.findViewById(R.id.pack_name)
    val authorName: TextView = rootView.findViewById(R.id.author_name)
    val downloadCount: TextView = rootView.findViewById(R.id.download_count)
    val likeCount: TextView = rootView.findViewById(R.id.like_count)
    val stickerCount: TextView = rootView.findViewById(R.id.sticker_count)
    val shortIdContainer: View = rootView.findViewById(R.id.short_id_container)
    val shortIdText: TextView = rootView.findViewById(R.id.short_id_text)
    val adContainer: FrameLayout = rootView.findViewById(R.id.ad_container)
    val operationLayout: LinearLayout = rootView.findViewById(R.id.operation_layout)
    val addBtn: ProgressBtn = rootView.findViewById(R.id.add_btn)
    val addText: TextView = rootView.findViewById(R.id.add_text)
    val addIcon: View = rootView.findViewById(R.id.add_icon)
    val shareBtn: CardView = rootView.findViewById(R.id.share_btn)
    val publishLayout: View = rootView.findViewById(R.id.publish_layout)
    val publishBtn: ProgressBtn = rootView.findViewById(R.id.publish_btn)
    val composeView: ComposeView = rootView.findViewById(R.id.compose_view)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPackDetail2Binding =
            ActivityPackDetail2Binding(inflater.inflate(R.layout.activity_pack_detail2, null, false))
    }
}
