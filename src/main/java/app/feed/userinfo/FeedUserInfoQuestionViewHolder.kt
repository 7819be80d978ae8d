/*
 * Hosts FeedUserInfoQuestion in a ComposeView inside a RecyclerView row. bind collapses the row
 * when UserCenter reports no missing info and sets content keyed by the item's value; unbind
 * disposes the composition.
 */
package app.feed.userinfo

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.recyclerview.widget.RecyclerView
import app.binding.ComposeContainerBinding
import app.ui.item.TextFeedItem
import com.calrolin.uc.UserCenter

class FeedUserInfoQuestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val binding = ComposeContainerBinding.bind(itemView)

    init {
        // The composition outlives recycling until the view tree lifecycle ends, so unbind
        // disposes it explicitly.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    }

    private fun updateVisibility(visibility: Boolean) {
        val params = itemView.layoutParams
        // Rows without RecyclerView layout params keep their size and visibility.
        if (params !is RecyclerView.LayoutParams) return
        if (visibility) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            itemView.visibility = View.GONE
            // Zero width and height stop a hidden row from leaving a gap.
            params.height = 0
            params.width = 0
        }
        itemView.layoutParams = params
    }

    fun bind(feedUserInfoQuestionItem: TextFeedItem) {
        updateVisibility(UserCenter.getInstance().missingInfoType != null)
        binding.composeView.setContent {
            FeedUserInfoQuestion(
                missingInfoType = UserCenter.getInstance().missingInfoType,
                asking = feedUserInfoQuestionItem.value.orEmpty()
            ) {
            }
        }
    }

    fun unbind() {
        binding.composeView.disposeComposition()
    }
}
