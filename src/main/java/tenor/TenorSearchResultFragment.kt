/*
 * Shows Tenor search results for one keyword in a three-column staggered grid with
 * pull-to-refresh, a keyword header and a footer. The keyword comes from the arguments in onCreate
 * and is recorded in the activity-scoped history view model. onViewCreated builds the adapter
 * before it starts observing the view model's flows. Every fetch goes through requestData, which
 * tags it with a portal string. applyResults later reads that tag to decide whether to replace the
 * list or append to it. All view-bound fields are dropped in onDestroyView.
 */
package tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.FragmentTenorSearchResultBinding
import app.binding.TenorResultHeaderBinding
import app.content.ContentOpener
import app.feed.ValueExtras
import app.sticker2.StoreNavigator
import app.util.ViewUtils
import analytics2.EventTracker
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import com.bratelio.sticker.pojo.TenorSearchResult
import kotlinx.coroutines.launch

/**
 * Tenor 搜索结果列表 Fragment。
 */
class TenorSearchResultFragment : Fragment() {

    companion object {
        /**
         * The argument key must match the "keyword" key that onCreate reads back.
         */
        fun newInstance(keyword: String): TenorSearchResultFragment {
            val fragment = TenorSearchResultFragment()
            val bundle = Bundle()
            bundle.putString("keyword", keyword)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var binding: FragmentTenorSearchResultBinding? = null
    private var adapter: TenorTrendingAdapter? = null
    /**
     * Holds the last Success instance that was rendered, so applyResults can skip the same object
     * when a collector delivers it again. onDestroyView clears it so a new view's adapter gets
     * refilled.
     */
    private var lastAppliedResult: SearchResult.Success? = null
    private var keyword: String? = null
    private val viewModel: TenorSearchResultViewModel by viewModels()
    private val mainViewModel: SearchHistoryViewModel by activityViewModels()

    private fun setupAdapter() {
        adapter = TenorTrendingAdapter(layoutInflater).apply {
            setKeyword(keyword)
            // The preload data pairs the clicked id with the nanogif URL, which is null when the
            // item has no nanogif.
            setOnItemClickListener { id, item, source ->
                EventTracker.logEventWithDefault("Tenor_Item_Click")
                val detailData = StickerDetailPreLoadData(
                    id,
                    item.nanogif?.url
                )
                ContentOpener.openStickerWithTags(
                    context,
                    source,
                    null,
                    null,
                    detailData,
                    false,
                    "tenor",
                    null
                )
            }
            setListener(object : BindableViewHolder.Listener {
                // 1: 点击 Footer，2: 加载更多，3: Footer 展示
                override fun onAction(action: Int) {
                    when (action) {
                        1 -> {
                            // The store is opened with the default source; the `true` flag is
                            // passed through as given.
                            StoreNavigator.openStore(
                                activity,
                                StoreNavigator.defaultSource(),
                                true
                            )
                            EventTracker.logEventWithParams(
                                "Footer_GP_Click",
                                mapOf("portal" to "TenorSearch")
                            )
                        }

                        2 -> {
                            // Action 2 and onLoadMore both lead to the same "OnLoadMore" request,
                            // so both paths get the same logging and append handling.
                            requestData("OnLoadMore")
                        }

                        3 -> {
                            EventTracker.logEventWithParams(
                                "Footer_GP_Show",
                                mapOf("portal" to "TenorSearch")
                            )
                        }
                    }
                }

                override fun onLoadMore() {
                    requestData("OnLoadMore")
                }
            })
        }

        // 设置下拉刷新
        binding!!.apply {
            // binding is non-null here because setupAdapter runs from onViewCreated, after
            // onCreateView has inflated it.
            refreshContainer.setOnRefreshListener {
                onPullRefresh()
            }
            ViewUtils.setColorScheme(refreshContainer)
            // Three vertical columns whose items can have different heights.
            contentRv.layoutManager = StaggeredGridLayoutManager(
                3,
                StaggeredGridLayoutManager.VERTICAL
            )
            contentRv.adapter = adapter

            // 添加 Header
            val headerBinding = TenorResultHeaderBinding.inflate(
                layoutInflater,
                contentRv,
                false
            )
            // A null keyword shows as an empty title rather than the text "null".
            headerBinding.titleText.text = keyword ?: ""
            adapter?.setHeaderView(headerBinding.root)
        }
    }

    private fun onPullRefresh() {
        requestData("OnPull")
        EventTracker.logEventWithDefault("TenorResult_Refresh_Pull")
    }

    private fun requestData(portal: String) {
        // A resume does not refetch when the list already has items. With a null adapter the
        // comparison is false, so the request still goes out.
        if (portal == "OnResume" && adapter?.isEmpty() == false) {
            return
        }
        if (portal == "OnLoadMore") {
            EventTracker.logEventWithDefault("TenorResult_Result_LoadMore")
        }
        // This line requires a non-null keyword; onResume checks that before calling here.
        viewModel.search(keyword!!, portal)
    }

    private fun applyResults(success: SearchResult.Success) {
        // Results that arrive after the view is gone have no adapter to fill and are dropped.
        val adapter = adapter ?: return
        if (success === lastAppliedResult) return
        lastAppliedResult = success
        // Example: 10 results, 2 of them reported and 1 with a blank id, leave 7 items.
        val reportIds = TenorReportStore.getReportIds()

        // 过滤已举报的 ID
        val filteredResults = success.data.filter { result: TenorSearchResult ->
            !result.id.isNullOrBlank() && !reportIds.contains(result.id)
        }

        val items = ArrayList<ValueExtras<*>>(filteredResults.size)
        filteredResults.forEach { result ->
            items.add(TenorTrendingAdapter.SearchResultItem(result))
        }

        // OnPull and OnResume replace the whole list. OnLoadMore appends a page. Any other portal
        // is ignored.
        when (success.portal) {
            "OnPull",
            "OnResume" -> {
                adapter.clearItems()
                adapter.appendItems(items)
                adapter.notifyDataSetChanged()
            }

            "OnLoadMore" -> {
                // A load-more page is only added onto a list that already has items.
                if (!adapter.isEmpty()) {
                    adapter.appendItems(items)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // keyword stays null when there are no arguments or no "keyword" entry, so no keyword gets
        // recorded.
        arguments?.let {
            keyword = it.getString("keyword")
        }
        // 记录搜索关键词
        keyword?.let { mainViewModel.recordKeyword(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTenorSearchResultBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // These fields belong to the view, so they are released together; lastAppliedResult must
        // reset along with the adapter.
        binding = null
        adapter = null
        lastAppliedResult = null
    }

    override fun onResume() {
        super.onResume()
        keyword?.let {
            requestData("OnResume")
        }
        // filterItems runs on every resume, whether or not a request was made.
        adapter?.filterItems()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors run only while the view is at least STARTED. They are cancelled on
            // stop and launched again on start.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.resultsFlow.collect { result ->
                        if (result is SearchResult.Success) {
                            applyResults(result)
                        }
                    }
                }
                launch {
                    // The refresh spinner follows the view model's loading flag, including for
                    // load-more and resume requests.
                    viewModel.loadingFlow.collect { isLoading ->
                        binding!!.refreshContainer.isRefreshing = isLoading
                    }
                }
                launch {
                    // The footer update is posted to the RecyclerView so it runs after the current
                    // layout pass, and it does nothing once the binding is gone.
                    viewModel.stateFlow.collect { state ->
                        binding?.contentRv?.post {
                            adapter?.setFooterStateAndRefresh(state, true)
                        }
                    }
                }
            }
        }
    }

}
