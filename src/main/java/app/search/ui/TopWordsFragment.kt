/*
 * Shows suggested search words in a two-column grid and reports a tapped word through
 * onWordSelected. onViewCreated wires the `random` button to reload, starts collecting the
 * loader's suggestion flow, then asks for the first load; each emitted list goes through
 * updateTopWords on the main thread. The grid's adapter and spacing are created lazily on the
 * first non-empty list, and the configured topWordStyle picks between SearchSuggestAdapter and
 * HotWordsAdapter.
 */
package app.search.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.TopWordsBinding
import app.config.ConfigLoader
import app.extensions.dpToPx
import app.extensions.setGone
import app.search.SearchSuggestViewModel
import app.search.adapter.HotWordsAdapter
import app.search.adapter.SearchSuggestAdapter
import app.util.GridSpacingDecoration
import app.util.EqualGridSpacingDecoration
import app.util2.Logger
import com.bratelio.sticker.pojo.SearchSuggest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Top words fragment
class TopWordsFragment : Fragment() {
    private val TAG = "TopWordsFragment"
    private var binding: TopWordsBinding? = null
    private var adapter: SearchSuggestAdapter? = null

    // 热词
    private var suggestAdapter: HotWordsAdapter? = null

    /**
     * Built directly instead of through a ViewModel provider, so it belongs to this fragment
     * instance and loadData runs again each time the view is created.
     */
    private val loader = SearchSuggestViewModel()

    /**
     * Assign before the first non-empty list arrives under style 0, because initRecyclerView hands
     * over the value it holds at that moment; the HotWordsAdapter path reads it on every click
     * instead.
     */
    var onWordSelected: ((String) -> Unit)? = null

    private fun initRecyclerView() {
        adapter = SearchSuggestAdapter()
        binding?.recyclerView?.adapter = adapter
        // initRecyclerView only runs while adapter is null, so this decoration is added just once
        // and spacing does not stack on reloads.
        val itemDecoration = GridSpacingDecoration(8f.dpToPx(), 2);
        binding?.recyclerView?.addItemDecoration(itemDecoration)
        binding?.recyclerView?.layoutManager = GridLayoutManager(context, 2)
        adapter?.setOnItemClick(onWordSelected)
    }

    private fun onRetryClick(view: View) {
        Logger.log(TAG, "loadData")
        loadData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TopWordsBinding.inflate(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        lifecycleScope.launch {
            // lifecycleScope starts on Main.immediate, so this assignment happens before loadData
            // below is called.
            loader.hasMore = false
            // Collection lasts until lifecycleScope is cancelled; every new suggestion list is
            // pushed into the grid.
            loader.suggestsState.collect {
                Logger.log(TAG, "it size = " + it.size)
                updateTopWords(it)
            }
        }
        loadData()
    }

    private fun bindClickListeners() {
        // The button re-requests suggestions, and the result arrives through the collector started
        // in onViewCreated.
        binding?.random?.let { it.setOnClickListener { onRetryClick(it) } }
    }

    private fun loadData() {
        loader.loadSuggest()
    }

    @SuppressLint("NotifyDataSetChanged")
    private suspend fun updateTopWords(list: List<SearchSuggest>?) {
        withContext(Dispatchers.Main) {
            // A null or empty list is ignored, so the grid keeps whatever it showed before and
            // topWords is not revealed.
            if (list.isNullOrEmpty()) return@withContext
            // The style is checked on every update: 0 uses SearchSuggestAdapter, and any other
            // value uses HotWordsAdapter.
            if (ConfigLoader.getInstance().topWordStyle == 0L) {
                if (adapter == null) {
                    initRecyclerView()
                }
                Logger.log(TAG, "data list = $list")
                binding?.topWords?.setGone(false)
                adapter?.setSuggests(list)
                adapter?.notifyDataSetChanged()
            } else {
                if (suggestAdapter == null) {
                    binding?.setupAdapter()
                }
                Logger.log(TAG, "data list = $list")
                binding?.topWords?.setGone(false)
                suggestAdapter?.setHotWords(list)
                suggestAdapter?.notifyDataSetChanged()
            }

        }
    }


    // 热词
    private fun TopWordsBinding.setupAdapter() {
        // The lambda reads onWordSelected when a word is tapped, so later reassignment still takes
        // effect.
        suggestAdapter = HotWordsAdapter() { word ->
            onWordSelected?.invoke(word)
        }
        recyclerView.adapter = suggestAdapter
        recyclerView.addItemDecoration(EqualGridSpacingDecoration(6, 6, 8, 16, 2))
        recyclerView.layoutManager = GridLayoutManager(context, 2)
    }
}
