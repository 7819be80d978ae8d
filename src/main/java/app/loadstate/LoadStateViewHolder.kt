/*
 * Shows the footer or header row of a paged list, with a progress bar while loading and a retry
 * button after an error. Each holder inflates its own row, makes it span every column of a
 * staggered grid, and connects the retry button to the caller's lambda once, at construction.
 */
package app.loadstate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.LoadingRetryBinding
import com.style.sticker.R

/**
 * View Holder that displays a loading spinner when
 * `loadState` = [LoadState.Loading], and a retry
 * button when `loadState` = [LoadState.Error].
 */
class LoadStateViewHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.load_state_item, parent, false)
) {

    companion object {
        private fun onRetryClick(retry: () -> Unit, it: View) {
            retry.invoke()
        }
    }

    init {
        // This only takes effect when the inflated row carries staggered-grid layout params; for
        // other layout managers nothing changes.
        itemView.makeFullSpan()
    }

    private val binding = LoadingRetryBinding.bind(itemView)

    private val retryButton: TextView = binding.retryButton
        .also { it.setOnClickListener { v -> onRetryClick(retry, v) } }

    private fun View.makeFullSpan() {
        val lp = this.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    /**
     * Loading shows the progress bar and hides retry. Error hides the bar, keeping its space, and
     * shows retry. NotLoading hides both.
     */
    fun bind2(loadState: LoadState) {
        val progressBar = binding.progressBar
        progressBar.visibility = if (loadState is LoadState.Loading) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        retryButton.visibility = if (loadState is LoadState.Error) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
