/*
 * Shows Tenor trending results in a three-column staggered grid, with a horizontal category strip
 * added as the grid's header. Resume, pull-to-refresh and the adapter's load-more callbacks all go
 * through loadTrending, which asks the trending view model to load and also fetches categories
 * while the strip is empty. observeData collects the view models' result, category, loading and
 * count flows while the view is started. Successful results go to renderState, which drops id-less
 * or reported items and then replaces or appends them according to the portal tag carried in the
 * result.
 */
package tenor

import analytics2.EventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.HeaderTenorTrendingBinding
import app.binding.TrendingCategoriesBinding
import app.content.ContentOpener
import app.sticker2.StoreNavigator
import app.ui.item.BaseItemView
import app.util.ViewUtils
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailPreLoadData
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorTrendingCategoriesFragment : BaseItemView() {

    private var binding: TrendingCategoriesBinding? = null
    private var categoryBinding: HeaderTenorTrendingBinding? = null
    private var trendingAdapter: TenorTrendingAdapter? = null
    private var categoryAdapter: CategoriesAdapter? = null
    /**
     * Last Success object applied by renderState, compared by identity so the same object
     * delivered again, for example when collection restarts, is not appended twice.
     */
    private var lastRenderedState: TrendingResult.Success? = null

    private val tenorViewModel: TenorTrendingViewModel by viewModels()
    private val categoryViewModel: TenorCategoriesViewModel by viewModels()

    /**
     * Scoped to the activity, so a category token picked here reaches whatever else in that
     * activity observes this view model.
     */
    private val trendingViewModel: AutoKeywordViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TrendingCategoriesBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // These objects belong to the destroyed view. Resetting lastRenderedState lets the next
        // view render the current result instead of skipping it in the identity check.
        categoryBinding = null
        trendingAdapter = null
        categoryAdapter = null
        lastRenderedState = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; loadTrending turns this into a re-filter when items are already
        // shown.
        loadTrending("OnResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before observeData, because renderState returns early while trendingAdapter is
        // still null.
        setupViews()
        observeData()
    }

    /**
     * Valid only between onCreateView and onDestroyView; a call outside that window throws.
     */
    private fun getBinding() = binding!!

    private fun setupViews() {
        trendingAdapter = TenorTrendingAdapter(layoutInflater).apply {
            setOnItemClickListener { id, media, key ->
                EventTracker.sendEvent("Tenor_Item_Click")
                // Opens the sticker detail with the clicked key and an id plus nanogif preload,
                // tagged with the "tenor" source.
                ContentOpener.openStickerWithTags(
                    context,
                    key,
                    null,
                    null,
                    StickerDetailPreLoadData(id, media.nanogif?.url),
                    false,
                    "tenor",
                    null
                )
            }

            setListener(object : BindableViewHolder.Listener {
                override fun onLoadMore() {
                    loadTrending("OnLoadMore")
                }

                // 1: footer clicked, 2: preload more, 3: footer shown
                override fun onAction(action: Int) {
                    when (action) {
                        3 -> {
                            EventTracker.logEventWithParams(
                                "Footer_GP_Show",
                                mapOf("portal" to "TenorTrending")
                            )
                        }

                        // Preloading is handled exactly like onLoadMore, so both paths reach the
                        // same append flow.
                        2 -> {
                            loadTrending("OnLoadMore")
                        }

                        1 -> {
                            StoreNavigator.openStore(
                                activity,
                                StoreNavigator.defaultSource(),
                                true
                            )
                            EventTracker.logEventWithParams(
                                "Footer_GP_Click",
                                mapOf("portal" to "TenorTrending")
                            )
                        }
                    }
                }
            })
        }

        categoryAdapter = CategoriesAdapter().apply {
            setOnCategoryClickListener { token ->
                EventTracker.sendEvent("TenorTrend_Category_item_click")
                trendingViewModel.onSelect(token)
            }
        }

        getBinding().trendingRv.apply {
            // Three vertical columns; items of differing heights are packed into staggered rows.
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = trendingAdapter
        }

        getBinding().refreshContainer.let {
            ViewUtils.setColorScheme(it)
            it.setOnRefreshListener {
                EventTracker.sendEvent("TenorTrend_Refresh_Pull")
                loadTrending("OnPull")
            }
        }

        // The RecyclerView is passed only for layout params and the header is not attached here;
        // setHeaderView below hands it to the adapter.
        categoryBinding =
            HeaderTenorTrendingBinding.inflate(
                layoutInflater,
                getBinding().trendingRv,
                false
            )
        categoryBinding?.let {
            it.typeList.adapter = categoryAdapter
            it.typeList.layoutManager =
                LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        }

        trendingAdapter?.setHeaderView(categoryBinding!!.root)
    }

    private fun loadTrending(portal: String) {
        // On resume with data already shown, only re-filter the current items
        if (portal == "OnResume" && trendingAdapter?.isEmpty() == false) {
            trendingAdapter?.filterItems()
            return
        }

        if (portal == "OnLoadMore") {
            EventTracker.sendEvent("TenorTrend_Trend_LoadMore")
        }

        // The portal string travels with the request so the Success result can tell renderState
        // whether to replace or append.
        tenorViewModel.loadTrending(portal)

        // Categories are re-requested on every load until the adapter holds at least one, so a
        // failed fetch is retried on the next pull or load-more.
        if ((categoryAdapter?.getCategoryCount() ?: 0) == 0) {
            categoryViewModel.fetch()
        }
    }

    private fun renderState(tempState: TrendingResult.Success) {
        val adapter = trendingAdapter ?: return
        // Prevents double-appending when the same Success instance is collected again.
        if (tempState === lastRenderedState) return
        lastRenderedState = tempState
        val reportIds = TenorReportStore.getReportIds()
        // Example: 10 results, one with a blank id and one whose id is in the report store, leave
        // 8 items.
        val results = tempState.data.filter {
            !it.id.isNullOrBlank() && !reportIds.contains(it.id)
        }
        val data = results.map {
            TenorTrendingAdapter.TrendingResultItem(it)
        }

        // "OnPull" and "OnResume" replace the whole list. "OnLoadMore" appends only when items
        // already exist, so a load-more result that arrives after the list was cleared is dropped.
        // Any other portal is ignored.
        when (tempState.portal) {
            "OnPull", "OnResume" -> {
                adapter.clearItems()
                adapter.appendItems(data)
                adapter.notifyDataSetChanged()
            }

            "OnLoadMore" -> {
                if (!adapter.isEmpty()) {
                    adapter.appendItems(data)
                }
            }
        }
    }

    /**
     * Left empty; the spinner is driven by loadingState through refreshContainer instead.
     */
    override fun setLoading(loading: Boolean) {
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The four collectors are cancelled when the view drops below STARTED and relaunched
            // when it starts again.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

                launch {
                    // Errors from the flow are swallowed, which ends this collector quietly until
                    // the lifecycle restarts it.
                    tenorViewModel.resultState.catch { }.collect {
                        if (it is TrendingResult.Success) {
                            renderState(it)
                        }
                    }
                }

                launch {
                    categoryViewModel.categoriesState.catch { }.collect {
                        if (it is CategoriesResult.Success) {
                            categoryAdapter?.setCategories(it.tags)
                        }
                    }
                }

                launch {
                    tenorViewModel.loadingState.collect { loading ->
                        getBinding().refreshContainer.isRefreshing = loading
                    }
                }

                launch {
                    tenorViewModel.countState.collect { state ->
                        binding?.trendingRv?.post {
                            trendingAdapter?.setFooterStateAndRefresh(state, true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments, so there is no Bundle for the fragment to restore.
         */
        fun newInstance(): TenorTrendingCategoriesFragment {
            return TenorTrendingCategoriesFragment()
        }
    }
}
