/*
 * Renders the paging load state as a LoadStateViewHolder row and hands the same retry callback to
 * each holder. By LoadStateAdapter's default, that row exists only while the state is Loading or
 * Error.
 */
package app.follow.ui

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class UserFollowLoadStateAdapter(private val retry : ()->Unit) : LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) = holder.bind(loadState)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder = LoadStateViewHolder(parent, retry)
}
