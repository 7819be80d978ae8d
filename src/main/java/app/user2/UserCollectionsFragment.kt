/*
 * Shows a user's bookmark collections as a paged list with a footer row, a Compose spinner and
 * pull-to-refresh. The user id from the arguments becomes the view model's query in onCreate,
 * before any page loads. Pages flow into BookmarkAdapter while the view is resumed, and
 * loadingState sets the spinner's visibility.
 */
package app.user2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.binding.CollectionsListFragmentBinding
import kotlinx.coroutines.launch

class UserCollectionsFragment : BaseFragment() {

    private val viewModel: UserCollectionsViewModel by viewModels()
    private var binding: CollectionsListFragmentBinding? = null

    /**
     * Lazy because requireContext only works once the fragment is attached; it is first read in
     * onViewCreated.
     */
    private val adapter by lazy {
        BookmarkAdapter(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before the first load, since the paging source factory reads query each time
        // it builds a source; a missing user_id gives an empty query.
        viewModel.query = requireArguments().getString("user_id", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CollectionsListFragmentBinding.inflate(inflater, container, false)
        binding?.composeView?.setContent {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 1.5.dp
            )
        }
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs in the fragment's scope, not the view's, so the ?. calls do nothing while binding
        // is null after onDestroyView.
        lifecycleScope.launch {
            viewModel.loadingState.collect {
                if (it) {
                    binding?.composeView?.visibility = View.VISIBLE
                } else {
                    binding?.composeView?.visibility = View.GONE
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.collectionsListRecycler?.layoutManager = LinearLayoutManager(context)
        val concatAdapter = ConcatAdapter(adapter, FooterComposeAdapter("UserCollection"))
        binding?.collectionsListRecycler?.adapter = concatAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops on pause and restarts on resume; cachedIn in the view model replays
            // the loaded pages instead of reloading them.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.pagingData.collect {
                    adapter.submitData(it)
                }
            }
        }

        binding?.swipeRefresh?.setOnRefreshListener {
            adapter.refresh()
            binding?.swipeRefresh?.isRefreshing = false
        }
    }

}
