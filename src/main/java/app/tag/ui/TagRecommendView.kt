/*
 * Shows recommended tags in a five-column grid in two ways. The static bindTags puts a new adapter
 * into an existing view that contains R.id.rv. TagRecommendView inflates its own layout around one
 * lazily created adapter. On the view, set tagConfig before buildLayout, since tags are read only
 * there. setPortal works before or after, because clicks read portal when they happen.
 */
package app.tag.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventParams
import analytics2.EventTracker
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.tag.data.TagConfig
import app.binding.RecyclerViewBinding
import app.extensions.dpToPx
import app.util.StringUtils

class TagRecommendView(context: Context) : FrameLayout(context) {
    var tagConfig: TagConfig? = null
    private val adapter by lazy {
        TagRecommendAdapter()
    }

    companion object {
        @JvmStatic
        fun bindTags(view: View, portal: String, tagConfig: TagConfig) {
            val recyclerView = view.findViewById<RecyclerView>(R.id.rv)
            recyclerView.layoutManager = GridLayoutManager(view.context, 5)
            val adapter = TagRecommendAdapter()
            adapter.portal = portal
            adapter.tags = tagConfig.tags ?: emptyList()
            recyclerView.adapter = adapter
            // The "Sticker" portal gets 10dp of top padding and every other portal gets 15dp.
            val paddingTop = if (StringUtils.isSameText("Sticker", portal)) {
                dpToPx(10f)
            } else {
                dpToPx(15f)
            }
            recyclerView.setPadding(dpToPx(15f), paddingTop, dpToPx(15f), dpToPx(20f))
        }
    }

    fun setPortal(portal: String) {
        adapter.portal = portal
    }

    @SuppressLint("InflateParams")
    fun buildLayout() {
        // Inflated with a null parent, so the parameters are supplied explicitly in addView below.
        val root = LayoutInflater.from(context).inflate(R.layout.header_recommend_list, null)
        val binding = RecyclerViewBinding.bind(root)
        binding.recyclerView.layoutManager = GridLayoutManager(root.context, 5)
        val padding = IoUtils.dpToPx(15f)
        val paddingTop = IoUtils.dpToPx(10f)
        val paddingBottom = IoUtils.dpToPx(20f)
        binding.recyclerView.setPadding(padding, paddingTop, padding, paddingBottom)
        // Taken once, so later changes to tagConfig do not reach the adapter.
        adapter.tags = tagConfig?.tags ?: emptyList()
        binding.recyclerView.adapter = adapter
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun trackTabShow(portal: String) {
        // Only sends the event; the caller decides when the tab counts as shown.
        EventTracker.sendEvent("Tag_Tab_Show", EventParams.ofPortal(portal))
    }
}
