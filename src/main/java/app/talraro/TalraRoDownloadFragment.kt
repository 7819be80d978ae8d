/*
 * Shows a paged list of sticker packs, fed by the parent fragment's MineV3ViewModel paging flow,
 * and shows an empty view when a refresh ends with no items. Tapping an item opens its pack. The
 * more button opens a bottom-sheet menu whose delete entry asks for confirmation, deletes the pack
 * on the IO dispatcher and then refreshes the list. The view model is set in onCreate, before
 * onViewCreated starts collecting, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import analytics2.EventTracker
import app.base.BaseFragment
import app.binding.MineTabPackDownloadBinding
import app.content.ContentOpener
import app.AppContext
import app.extensions.dpToPx
import app.extensions.setInsetsListener
import app.sticker.mine.MineV3ViewModel
import app.util2.Logger
import com.bratelio.sticker.pack.StickerPackLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import menu.more.MoreMenuBottomSheetDialog
import menu.more.MoreMenuItem

@StabilityInferred(parameters = 0)
class TalraRoDownloadFragment : BaseFragment() {

    /**
     * The adapter is fragment-scoped, so it outlives view recreation and is attached again to each
     * new RecyclerView in initView.
     */
    private val adapter by lazy { TalraRoPagingAdapter() }

    private lateinit var mineViewModel: MineV3ViewModel

    private var binding: MineTabPackDownloadBinding? = null
    private fun initView() {
        adapter.setOnMoreClickListener { _, stickerPack ->
            val menu = LinkedHashMap<MoreMenuItem, () -> Unit>()
            menu.put(MoreMenuItem.DELETE) {
                val deleteConfirmDialog = ConfirmDialogFragment()
                deleteConfirmDialog.setOnConfirmListener {
                    viewLifecycleOwner.lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            // Any failure of the delete is swallowed, so the list is still
                            // refreshed afterwards.
                            runCatching {
                                StickerPackLoader.deleteStickerPack(AppContext.get(), stickerPack)
                            }
                        }
                        adapter.refresh()
                    }
                    // Logged as soon as confirm is pressed, before the delete coroutine has
                    // finished.
                    EventTracker.logEvent("Mine_Pack_Item_Delete")
                }
                deleteConfirmDialog.show(
                    childFragmentManager,
                    "DeleteConfirmAlert"
                )
            }
            MoreMenuBottomSheetDialog.create(menu, "TalraRo")
                .show(childFragmentManager, "ListMenu")
            EventTracker.logEvent("Mine_Pack_Item_More_Tap")
        }
        adapter.setOnItemClickListener { stickerPack ->
            ContentOpener.openPack(requireActivity(), stickerPack, "Download")
        }
        binding?.apply {
            // Whenever the insets callback runs, the list gets 56dp of bottom padding and zero on
            // the other sides.
            this@TalraRoDownloadFragment.setInsetsListener {
                rv.setPadding(0, 0, 0, 56f.dpToPx())
            }
            rv.layoutManager = LinearLayoutManager(requireContext())
            rv.adapter = adapter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to the parent fragment shares one view model instance with it;
        // requireParentFragment throws if this fragment is not nested.
        mineViewModel = ViewModelProvider(requireParentFragment())[MineV3ViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MineTabPackDownloadBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held; later accesses use ?. and do nothing.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.d("TalraRoDownload", "onResume")
        // Uses the fragment's scope rather than the view's, so the list reloads on every resume.
        lifecycleScope.launch {
            adapter.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        // Each collect suspends until cancelled, so they run in separate child coroutines that
        // stop when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            launch {
                adapter.loadStateFlow.collectLatest {
                    // Show the empty view once loading finishes with no items
                    if (it.refresh is LoadState.NotLoading) {
                        binding?.emptyPackContainer?.isVisible = adapter.itemCount == 0
                    }
                }
            }

            launch {
                // collectLatest drops an unfinished submitData when newer PagingData arrives.
                mineViewModel.pagingFlow.collectLatest {
                    adapter.submitData(it)
                }
            }
        }
    }
}
