/*
 * Shows the paging footer row, which inflates a layout and toggles three views from a LoadState.
 * At most one of them is visible at once: loading, retry or end-of-list.
 */
package emotion

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadMoreBinding
import com.style.sticker.R

class LoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) : RecyclerView.ViewHolder(
    LayoutInflater
        .from(parent.context)
        .inflate(R.layout.emotion_load_state_item,parent, false)) {
    private val binding = LoadMoreBinding.bind(itemView)
    private val loadingView = binding.loading
    private val endView = binding.noMore
    /**
     * The listener is set once at construction and calls the retry action supplied by the adapter.
     */
    private val retryView = binding.clickLoadMore.apply {
        setOnClickListener {
            retry.invoke()
        }
    }
    fun bind(loadState: LoadState) {
        loadingView.isVisible = loadState is LoadState.Loading
        retryView.isVisible = loadState is LoadState.Error
        // NotLoading with endOfPaginationReached false hides all three views, leaving the row
        // blank.
        endView.isVisible = (loadState as? LoadState.NotLoading)?.endOfPaginationReached == true

    }
}
