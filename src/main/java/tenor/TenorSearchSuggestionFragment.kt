/*
 * Shows the pre-search view of a Tenor search screen as one list whose adapter holds both
 * suggestions and search history. Item clicks go to the activity-scoped AutoKeywordViewModel and
 * delete taps go to SearchHistoryViewModel, but only for non-blank keywords. onViewCreated builds
 * the adapter before initData starts collecting. Each onResume refetches history, and refetches
 * suggestions too while the adapter has none. Results reach the list through the nullable adapter
 * field, which onDestroyView clears together with the binding.
 */
package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics2.EventTracker
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TenorSearchSuggestionBinding
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 *@description： tenor搜索中心-搜索前视图
 */
@StabilityInferred(parameters = 0)
class TenorSearchSuggestionFragment : Fragment() {

    private var _binding: TenorSearchSuggestionBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * through the !! operator.
     */
    private val binding: TenorSearchSuggestionBinding
        get() = _binding!!

    private val suggestionViewModel: TenorSearchSuggestionViewModel by viewModels()

    /**
     * Activity-scoped, so this instance and the history view model below outlive the fragment's
     * view and keep their state across view recreation.
     */
    private val searchViewModel: AutoKeywordViewModel by activityViewModels()

    private val historyViewModel: SearchHistoryViewModel by activityViewModels()

    private var adapter: TenorSearchAdapter? = null


    private fun setupRecyclerView() {
        val tenorSearchAdapter = TenorSearchAdapter().apply {
            setOnItemClickListener {
                if (it.isNotBlank()) {
                    searchViewModel.onSelect(it)
                }
            }
            setOnDeleteListener {
                if (it.isNotBlank()) {
                    historyViewModel.deleteKeyword(it)
                }
            }
        }
        adapter = tenorSearchAdapter
        binding.contentRv.layoutManager = LinearLayoutManager(requireContext())
        binding.contentRv.adapter = tenorSearchAdapter
    }

    private fun refreshData() {
        adapter?.apply {
            // Suggestions are fetched only while the adapter has none, but history is refetched on
            // every resume; if the adapter is null, only the history fetch runs.
            if (!hasSuggestions()) {
                suggestionViewModel.fetch()
                EventTracker.sendEvent("TenorSugg_Sugg_Fetch")
            }
        }
        historyViewModel.fetchKeywords()
        EventTracker.sendEvent("TenorSugg_History_Fetch")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = TenorSearchSuggestionBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        initData()
    }

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restart on
            // return, so each flow is collected again after every restart.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // An upstream error ends this collector without any message, and states other
                    // than Success leave the list unchanged.
                    suggestionViewModel.state.catch { }.collect { state ->
                        if (state is TenorSuggestionState.Success) {
                            adapter?.setSuggestions(state.data.map { ResultState.MessageState(it) })
                        }
                    }
                }
                launch {
                    historyViewModel.getHistoryState().catch { }.collect { data ->
                        adapter?.setHistory(data.map {
                            ResultState.TitleState(it)
                        })
                    }
                }
            }
        }
    }

}
