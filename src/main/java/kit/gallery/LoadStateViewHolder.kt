/*
 * Shows the paging footer row, with a progress bar while a page loads and a retry button when a
 * load fails. Tapping the button calls the retry callback passed in.
 */
package kit.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.style.sticker.R
import app.binding.LoadingRetryBinding
import app.AppContext

class LoadStateViewHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)
) {
    private val binding = LoadingRetryBinding.bind(itemView)
    private val errorText = binding.retryButton

    init {
        // This runs at construction so that in a staggered grid the footer spans all columns. With
        // any other layout params, nothing changes.
        applyFullSpan(this)
        errorText.setOnClickListener { retry() }
    }

    private fun applyFullSpan(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan =
                true
        }
    }

    fun showLoadState(loadState: LoadState) {
        binding.progressBar.setIndicatorColor(
            ContextCompat.getColor(
                AppContext.get(),
                R.color.colorAccent
            )
        )
        // When no page is loading, the bar is INVISIBLE but keeps its space. The retry button is
        // GONE unless the load failed, so when no load is running and none has failed, neither is
        // shown.
        binding.progressBar.visibility =
            if (loadState is LoadState.Loading) View.VISIBLE else View.INVISIBLE
        errorText.visibility =
            if (loadState is LoadState.Error) View.VISIBLE else View.GONE
    }
}
