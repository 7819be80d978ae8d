/*
 * Shows a three-column staggered grid of paged sticker templates, with a load-state footer and
 * pull-to-refresh. `onViewCreated` must run `setupContent` first, which wires insets, the click
 * handler, the layout and the refresh listeners to the current binding. It then calls
 * `observePagingData`, which feeds the view model's paging flow into the shared adapter. Tapping a
 * template logs an event and opens the animation maker with that sticker. `onDestroyView` detaches
 * the load-state listener and drops the binding.
 */
package kit.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import analytics2.EventTracker
import app.binding.FragmentKitMainCenterTemplateBinding
import app.extensions.dpToPx
import app.extensions.setInsetsListener
import app.util.createDecoration
import app.util.ViewUtils
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import sticker.helper.AppInitializer

class TemplateFragment : Fragment() {
    private val viewModel: StickerFeedViewModel by viewModels()

    /**
     * This is only non-null between `onCreateView` and `onDestroyView`, because the fragment can
     * outlive its view.
     */
    private var binding: FragmentKitMainCenterTemplateBinding? = null
    /**
     * The adapter belongs to the fragment rather than the view, so it is reused when the view is
     * recreated.
     */
    private var pagingAdapter = StickerPagingAdapter()
    /**
     * The exact lambda is stored so that `onDestroyView` can remove it. Otherwise a listener
     * holding an old binding would stay on the adapter.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    private fun setupContent() {
        binding?.let { binding ->
            ViewUtils.setColorScheme(binding.refreshContainer)
            // Bottom padding is the navigation-bar inset plus 100dp. For example, a 48px inset
            // plus `dpToPx(100f)` of 300px gives 348px, so the last row can scroll clear of the
            // bar.
            setInsetsListener {
                binding.recyclerView.setPadding(
                    binding.recyclerView.paddingLeft,
                    binding.recyclerView.paddingTop,
                    binding.recyclerView.paddingRight,
                    it.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + dpToPx(100f)
                )
            }

            pagingAdapter.setOnItemClickListener { sticker ->
                EventTracker.logEventWithParams("Main_Make_Item_Click", mapOf(
                    "portal" to "Template"
                ))
                // If the fragment is no longer attached, the context is null and the click is
                // ignored after logging.
                context?.let { context ->
                    AppInitializer.execute {
                        ToolsMakerProcess.create()
                            .addFlag(64)
                            .openAnimMaker(
                                context,
                                null,
                                sticker,
                                "diy",
                                "Template"
                            )
                    }
                }
            }

            binding.recyclerView.apply {
                addItemDecoration(createDecoration())
                // Three spans, scrolling vertically.
                layoutManager = SafeStaggeredGridLayoutManager(3, SafeStaggeredGridLayoutManager.VERTICAL)
                // The footer's retry button calls back into the paging adapter's `retry`.
                adapter = ConcatAdapter(pagingAdapter.withLoadStateFooter(LoadStateFooterAdapter(pagingAdapter::retry)))
            }

            binding.refreshContainer.apply {
                setOnRefreshListener {
                    // This reloads from the first page. The spinner is not cleared here; it is
                    // driven by the load-state listener below.
                    pagingAdapter.refresh()
                }
            }

            // The spinner is shown only while a refresh is loading. Appends report their state
            // through the footer instead.
            val listener: (CombinedLoadStates) -> Unit = { loadStates ->
                binding.refreshContainer.isRefreshing = loadStates.refresh is LoadState.Loading
            }
            loadStateListener = listener
            pagingAdapter.addLoadStateListener(listener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentKitMainCenterTemplateBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadStateListener?.let { pagingAdapter.removeLoadStateListener(it) }
        loadStateListener = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupContent()
        observePagingData()
    }

    private fun observePagingData() {
        // Collection is tied to the view's lifecycle, so it stops when the view is destroyed.
        // `collectLatest` cancels a pending `submitData` when newer paging data arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingFlow.collectLatest { pagingData ->
                pagingAdapter.submitData(pagingData)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment gets its data from its own view model.
         */
        fun newInstance() = TemplateFragment()
    }
}
