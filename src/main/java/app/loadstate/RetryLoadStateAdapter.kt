package app.loadstate

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

/**
 * Adapter that displays a loading spinner when
 * state = LoadState.Loading, and a retry
 * button when State = LoadState.Error.
 */
class RetryLoadStateAdapter(
    private val retryAction: () -> Unit
) : LoadStateAdapter<LoadStateViewHolder>() {

    /**
     * The Paging LoadStateAdapter by default only shows an item while loading or after an error.
     */
    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) =
        holder.bind2(loadState)

    /**
     * Every holder gets the same retry action.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ) = LoadStateViewHolder(parent, retryAction)
}
