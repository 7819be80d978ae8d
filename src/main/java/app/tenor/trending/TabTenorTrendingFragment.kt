/*
 * Shows trending Tenor media in a three-column staggered grid with pull-to-refresh. After the
 * views are set up, the fragment collects the view model's result, loading and count flows while
 * it is started, and asks for loads by a portal string. Successful results drop items whose id is
 * blank or already reported, then either extend the list (OnLoadMore) or replace it (OnPull,
 * OnResume). The media click listener is copied into the adapter only once, during view setup, so
 * it must be set before the view is created.
 */
package app.tenor.trending

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import analytics2.EventParams
import analytics2.EventTracker
import app.sticker2.StoreNavigator
import app.ui.item.BaseItemView
import app.util.ViewUtils
import com.bratelio.sticker.feed.BindableViewHolder
import com.bratelio.sticker.pojo.TenorTrendingMedia
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.binding.TenorTrendingCategoriesBinding
import tenor.TenorReportStore
import tenor.TenorTrendingAdapter
import tenor.TenorTrendingViewModel
import tenor.TrendingResult

@StabilityInferred(parameters = 0)
class TabTenorTrendingFragment: BaseItemView() {
    private var binding: TenorTrendingCategoriesBinding? = null
    private var adapter: TenorTrendingAdapter? = null
    private val viewModel: TenorTrendingViewModel by viewModels()
    /**
     * Read only in setupRecyclerView, so setting it later does not reach an adapter that already
     * exists.
     */
    private var mediaClickListener: ((String, TenorTrendingMedia, String) -> Unit)? = null
    /**
     * Invoked after the base class handles each activity result.
     */
    private var activityResultCallback: ((requestCode: Int, resultCode: Int, data: Intent?) -> Unit)? = null

    private fun setupRecyclerView() {
        adapter = TenorTrendingAdapter(layoutInflater).apply {
            setOnItemClickListener(mediaClickListener)
            // Action 1 opens the store and logs a footer click, 2 retries as a load-more, and 3
            // logs that the footer was shown.
            setListener(object : BindableViewHolder.Listener {
                override fun onLoadMore() {
                    loadTrending("OnLoadMore")
                }
                override fun onAction(id: Int) {
                    when (id) {
                        1 -> {
                            StoreNavigator.openStore(activity, StoreNavigator.storePackageName(), true)
                            EventTracker.sendEvent("Footer_GP", EventParams.of("Tenor_Trending"))
                        }
                        2 -> {
                            loadTrending("OnLoadMore")
                        }
                        3 -> {
                            EventTracker.sendEvent("Footer_GP_Show", EventParams.of("Tenor_Trending"))
                        }
                    }
                }
            })
        }
        requireBinding().trendingList.apply {
            // Three columns stacked vertically.
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@TabTenorTrendingFragment.adapter
        }

        requireBinding().refreshContainer.apply {
            ViewUtils.setColorScheme(this)
            setOnRefreshListener { onPullRefresh() }
        }
    }

    private fun onPullRefresh() {
        EventTracker.logEvent("TenorTrend_Refresh_Pull")
        loadTrending("OnPull")
    }

    /**
     * On "OnResume" with a non-empty adapter, the items already shown are filtered again instead
     * of fetched again. An empty or missing adapter falls through to a view-model load. Only
     * load-more logs an event.
     */
    private fun loadTrending(portal: String) {
        val ad = adapter
        if (portal == "OnResume" && ad != null && !ad.isEmpty) {
            ad.filterItems()
            return
        }
        if (portal == "OnLoadMore") EventTracker.logEvent("TenorTrend_Trend_LoadMore")
        viewModel.loadTrending(portal)
    }

    /**
     * Example: with report ids {"b"} and items with ids "a", "b" and null, only "a" is kept. Any
     * portal other than the three handled leaves the adapter unchanged.
     */
    private fun applyTrendingResult(result: TrendingResult.Success) {
        adapter?.apply {
            val reportIds = TenorReportStore.getReportIds()
            val safeItems = result.data
                .filter { item ->
                    val id = item.id
                    !id.isNullOrBlank() && !reportIds.contains(id)
                }
                .map { item -> TenorTrendingAdapter.TrendingResultItem(item) }

            when (result.portal) {
                "OnLoadMore" -> {
                    appendItems(safeItems)
                }
                "OnPull", "OnResume" -> {
                    // Clearing and then appending replaces the whole list, so every row is
                    // refreshed. The load-more branch relies on appendItems alone.
                    clearItems()
                    appendItems(safeItems)
                    notifyDataSetChanged()
                }
            }
        }
    }

    // === Lifecycle & View ===
    override fun setLoading(show: Boolean) { }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        activityResultCallback?.invoke(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The root is not attached here because the fragment attaches it itself.
        return TenorTrendingCategoriesBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, requireBinding throws until the next onCreateView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // setupRecyclerView runs first because both the collectors and loadTrending work on the
        // adapter it creates.
        initData()
        loadTrending("OnResume")
    }

    /**
     * Throws NullPointerException outside the span from onCreateView to onDestroyView.
     */
    private fun requireBinding(): TenorTrendingCategoriesBinding = binding!!

    private fun initData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and starts again on return, and each child
            // re-collects its flow.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // An error in the result flow is swallowed and ends that collection. Results
                    // that are not Success are ignored.
                    viewModel.resultState.catch { }.collect { result ->
                        if (result is TrendingResult.Success) applyTrendingResult(result)
                    }
                }
                launch {
                    viewModel.loadingState.collect { isLoading ->
                        applyRefreshing(isLoading)
                    }
                }
                launch {
                    viewModel.countState.collect { position ->
                        applyScrollPosition(position)
                    }
                }
            }
        }
    }

    private fun applyRefreshing(isLoading: Boolean) {
        requireBinding().refreshContainer.isRefreshing = isLoading
    }

    private fun applyScrollPosition(position: Int) {
        // Deferred until the list runs its queued work. The safe calls skip this once the binding
        // is cleared.
        binding?.trendingList?.post {
            scrollToPosition(position)
        }
    }

    private fun scrollToPosition(position: Int) {
        // The count value is passed as the footer-state position, with a refresh requested.
        adapter?.setFooterStateAndRefresh(position, true)
    }

    fun setMediaClickListener(listener: ((String, TenorTrendingMedia, String) -> Unit)?) {
        mediaClickListener = listener
    }


    companion object
}
