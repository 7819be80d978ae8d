/*
 * Shows a paging load state as one list row, with a progress bar while loading and a retry button
 * after an error. The constructor inflates the row, stretches it across all columns of a staggered
 * grid and wires the button to the given retry callback. After that, bind only sets visibility for
 * each new state.
 */
package app.follow.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.LoadingRetryBinding
import app.AppContext
import com.style.sticker.R

class LoadStateViewHolder(parent: ViewGroup, retry:()->Unit) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)) {
    private val binding: LoadingRetryBinding

    init {
        makeFullSpan(this)
        binding = LoadingRetryBinding.bind(itemView)
        binding.retryButton.setOnClickListener {
            retry()
        }
    }


    private fun makeFullSpan(holder: RecyclerView.ViewHolder) {
        // Under any other layout manager the params have another type and the row keeps its normal
        // span.
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
    }

    fun bind(loadState: LoadState) {

        binding.progressBar.setIndicatorColor(ContextCompat.getColor(AppContext.context, R.color.colorAccent))
        // The progress bar becomes INVISIBLE and keeps its space, but the retry button becomes
        // GONE and takes none. A NotLoading state hides both.
        binding.progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.INVISIBLE
        binding.retryButton.visibility = if ((loadState is LoadState.Error)) View.VISIBLE else View.GONE

    }
}
