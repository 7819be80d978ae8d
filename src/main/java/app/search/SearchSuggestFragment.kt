/*
 * Shows search suggestions in a two-column staggered grid and forwards the chosen keyword and
 * optional artist to onSearchListener. The view model is shared with the activity. The adapter
 * starts from the current suggestsState value, and each later emission replaces its suggestions
 * and redraws the whole list while the view is STARTED. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.analytics3.Analytics
import app.binding.FragmentSearchSuggestBinding
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.launch

class SearchSuggestFragment : Fragment() {

    private var binding: FragmentSearchSuggestBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val viewBinding: FragmentSearchSuggestBinding
        get() = binding!!

    private var suggestAdapter: SearchSuggestAdapter? = null

    val viewModel by activityViewModels<SearchSuggestViewModel>()

    var onSearchListener: ((keyword: String, artist: String?) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentSearchSuggestBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed view.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initRecyclerView must run first, because the collector calls suggestAdapter through
        // null-safe calls and would drop updates while it is null.
        initRecyclerView()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view falls below STARTED and is launched again on
            // each return to STARTED.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                this.launch {
                    viewModel.suggestsState.collect {
                        with(suggestAdapter) {
                            this?.setSuggests(it)
                            this?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
        // A load is requested on every view creation, separately from the lifecycle-bound
        // collection.
        viewModel.loadSuggest()
    }

    private fun initRecyclerView() {
        suggestAdapter = SearchSuggestAdapter(layoutInflater, viewModel.suggestsState.value,
            object : SearchSuggestAdapter.OnSuggestActionListener {
                // The position argument is not used; the whole history is cleared.
                override fun onClearRequested(position: Int) {
                    Analytics.sendEvent("Search_History_Clear")
                    viewModel.clearHistory()
                }

                override fun onSuggestSelected(str: String?, str2: String?) {
                    Analytics.sendEvent("Search_Suggest_Item_Click")
                    // Selections with a null keyword are dropped, but the artist may be null.
                    if (str != null) {
                        onSearchListener?.invoke(str, str2)
                    }
                }
            })
        with(viewBinding.suggestList) {
            adapter = suggestAdapter
            layoutManager = SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            visibility = View.VISIBLE
        }
    }

    companion object
}
