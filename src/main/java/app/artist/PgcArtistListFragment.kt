/*
 * Shows a vertical list of artists from PgcListViewModel with pull-to-refresh and paging. A pull,
 * a forced refresh in onResume, or a RefreshEvent with code 200 calls fetchArtists(true).
 * Scrolling to the last item sets isLoadingMore, whose setter calls fetchArtists(false). The
 * artists flow collector appends to the adapter list while isLoadingMore is set and replaces it
 * otherwise, then clears the flag. The event-bus subscription is held in loadDisposable from
 * onViewCreated until onDestroyView, and the banner look comes from a config style string.
 */
package app.artist

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.ArtistListBinding
import app.extensions.dpToPx
import app.extensions.lifeSafeLaunch
import app.config.ConfigLoader
import app.util.CollectionUtils
import app.util.GridSpacingDecoration
import app.util.ViewUtils
import app.util2.Logger
import analytics2.EventTracker
import adapter.ArtistAdapter
import event.EventBus
import bus.EventObserver
import event.RefreshEvent
import com.style.sticker.R
import kotlinx.coroutines.Dispatchers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.feedback.BannerNavigator
import pgc.vm.PgcListViewModel
import sticker.helper.UserFollowHelper
import tabs.TabFragment

class PgcArtistListFragment : TabFragment() {

    private lateinit var binding: ArtistListBinding

    private val viewModel: PgcListViewModel by viewModels()
    private val adapter: ArtistAdapter by lazy { ArtistAdapter() }

    // switching into load-more mode also requests the next page
    private var isLoadingMore = false
        set(value) {
            // Setting false only stores the value, and every emission from the collector resets it
            // to false. Setting true fetches again each time, so the scroll listener only sets it
            // while it is false.
            field = value
            if (value) {
                Logger.log("PgcArtist", "artist loadMore")
                viewModel.fetchArtists(false)
            }
        }

    private var loadDisposable: CompositeDisposable? = null

    /**
     * Lazy so that SwipeRefreshLayout and triggerRefresh call the same listener instance.
     */
    private val refreshListener by lazy {
        SwipeRefreshLayout.OnRefreshListener {
            // A refresh is not started while a next-page load is still pending.
            if (isLoadingMore) {
                // No fetch is started, so the spinner is hidden here or it would keep spinning.
                binding.refreshLayout.isRefreshing = false
                return@OnRefreshListener
            }
            // The collector replaces the adapter contents with the result, because isLoadingMore
            // is false on this path.
            viewModel.fetchArtists(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ArtistListBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelPendingLoad()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // An empty or missing list forces a refresh. Otherwise the shown items are filtered again,
        // so artists reported while away disappear on return.
        val list = adapter.getItems()
        if (list.isNullOrEmpty()) {
            // force refresh
            triggerRefresh()
        } else {
            // drop artists whose ids are in the reported list
            val reportedUserIds = UserFollowHelper.getReportedUserIds()
            // For example, items with ids [1, 2, 3] and reported ids {2} give [1, 3].
            val reportedList = list.filter {
                !reportedUserIds.contains(it.id)
            }.toMutableList()
            adapter.setItems(reportedList)
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(GridSpacingDecoration(4f.dpToPx, 1))
        binding.recyclerView.adapter = adapter

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // For example, with 20 items the last visible position 19 gives 19 + 1 == 20,
                // which starts loading the next page.
                val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                if (isLoadingMore == false &&
                    lastItemPosition + 1 == adapter.itemCount) {
                    // load more
                    isLoadingMore = true
                }
            }
        })
        binding.refreshLayout.setOnRefreshListener(refreshListener)
        ViewUtils.setColorScheme(binding.refreshLayout)

        // The same style string is passed to applyBannerStyle on the next line.
        Logger.log("PgcArtist", "onViewCreated: ${ConfigLoader.getInstance().getBannerStytle()}")
        applyBannerStyle(binding, ConfigLoader.getInstance().getBannerStytle())

        // A banner click records Artist_Banner_Click and opens contact support through
        // BannerNavigator.
        binding.banner.setOnClickListener(ClickListenerHelper.fragmentClickListener(
            this,
            "PgcList",
            { EventTracker.trackEvent("Artist_Banner_Click") }
        ) {
            BannerNavigator.contactSupport(requireActivity())
        })

        // Each emission stops a running refresh spinner. An empty or null result leaves the
        // adapter unchanged but still ends load-more mode, so the next scroll to the end can try
        // again.
        lifeSafeLaunch(this, Dispatchers.Main) {
            viewModel.artists.collect {
                if (binding.refreshLayout.isRefreshing) {
                    binding.refreshLayout.isRefreshing = false
                }
                if (!CollectionUtils.isNullOrEmpty(it)) {
                    if (isLoadingMore) {
                        // In paging mode the page is added to the adapter's own list, so 20 shown
                        // items plus a page of 20 give 40.
                        it?.toMutableList()?.let { items ->
                            adapter.getItems()?.addAll(items)
                        }
                    } else {
                        adapter.setItems(it?.toMutableList())
                    }
                    adapter.notifyDataSetChanged()
                }
                isLoadingMore = false
            }
        }

        subscribeEvents()
    }

    /**
     * Styles a and b centre the title by tying both its sides to the parent with no start margin.
     * Style c anchors the title 30dp from the parent start and moves register to start at the
     * title, with its end constraint removed. Any other value only sets the default banner image.
     */
    private fun applyBannerStyle(binding: ArtistListBinding, style: String) {
        when (style) {
            "pgc_invite_artist_banner_style_a" -> {
                binding.title.setTextColor(resources.getColor(R.color.text_design_yellow))
                binding.banner.setImageResource(R.drawable.bg_artists_banner_a)

                val titleParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
                titleParams.marginStart = 0
                titleParams.startToStart = 0
                titleParams.endToEnd = 0
                binding.title.layoutParams = titleParams
            }

            "pgc_invite_artist_banner_style_b" -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_b)
                binding.title.setTextColor(resources.getColor(R.color.white))

                val titleParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
                titleParams.marginStart = 0
                titleParams.startToStart = 0
                titleParams.endToEnd = 0
                binding.title.layoutParams = titleParams
            }

            "pgc_invite_artist_banner_style_c" -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_c)

                val titleParams = binding.title.layoutParams as ConstraintLayout.LayoutParams
                titleParams.startToStart = 0
                titleParams.marginStart = 30f.dpToPx
                binding.title.layoutParams = titleParams

                val registerParams = binding.register.layoutParams as ConstraintLayout.LayoutParams
                registerParams.startToStart = binding.title.id
                registerParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
                binding.register.layoutParams = registerParams

                binding.title.setTextColor(resources.getColor(R.color.white))
                // The Compose sp value is the plain number 16, which this setter reads in scaled
                // pixels.
                binding.title.textSize = 16f.sp.value

                binding.register.setTextColor(resources.getColor(R.color.white))
            }

            else -> {
                binding.banner.setImageResource(R.drawable.bg_artists_banner_def)
            }
        }
    }

    /**
     * Calling onRefresh directly does not show the spinner, so it is turned on first. If a page
     * load is pending, the listener turns it off again.
     */
    private fun triggerRefresh() {
        binding.refreshLayout.isRefreshing = true
        refreshListener.onRefresh()
    }

    /**
     * After disposal the field is set to null, so the next subscribeEvents starts with a fresh
     * composite. A composite that is already disposed is only dropped.
     */
    private fun cancelPendingLoad() {
        loadDisposable?.let {
            if (!it.isDisposed) {
                loadDisposable?.clear()
                loadDisposable?.dispose()
            }
            loadDisposable = null
        }
    }

    private fun subscribeEvents() {
        // A new composite is made on each view creation, and it collects the subscription handed
        // to the observer's a override.
        loadDisposable = CompositeDisposable()
        EventBus
            .getInstance()
            .toObservable(RefreshEvent::class.java)
            .subscribe(object : EventObserver<RefreshEvent>() {
                override fun b(t: RefreshEvent) {
                    // Only events with code 200 reload the list, and they reload it in replace
                    // mode.
                    if (t.code == 200) {
                        viewModel.fetchArtists(true)
                    }
                }

                override fun a(d: Disposable) {
                    loadDisposable?.add(d)
                }
            })
    }

    companion object

}
