/*
 * Shows a three-column grid of gallery items that the user can select for a sticker pack, using
 * two view models shared with the parent fragment. Taps reach the adapter callback, which enforces
 * the selection cap and emits a new list into packViewModel.selectedItems. A collector on that
 * list sets loadingState from the update mode and redraws every row. The grid is shown only while
 * PermissionRequester reports granted permissions; otherwise an empty layout with an allow button
 * is shown, and a permission request is made from onResume and from that button.
 */
package app.sticker.wa

import analytics2.EventParams
import analytics2.EventTracker
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.FragmentGallerySelectBinding
import app.gallery2.PermissionRequester
import app.util.ToastUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pack.update.ui.GarroBexFragment
import com.bratelio.sticker.pack.update.ui.GarroBexViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.AppContext
import garrobex.GarroBexAdapter

class GallerySelectFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null assertions below hold only
     * while the view exists.
     */
    private var binding: FragmentGallerySelectBinding? = null

    /**
     * Assigned in setupRecycler, which onViewCreated calls before updateContent, because
     * updateContent calls refresh on it.
     */
    private lateinit var gallerySelectAdapter: GarroBexAdapter

    /**
     * Both view models are scoped to the parent fragment, so they are shared with it;
     * requireParentFragment throws if this fragment has no parent fragment.
     */
    private val packViewModel by viewModels<GarroBexViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    private val galleryViewModel by viewModels<GallerySelectViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    private fun setupRecycler(binding: FragmentGallerySelectBinding) {
        gallerySelectAdapter = GarroBexAdapter(
            packViewModel
        ) {
            // Worked example: 20 selected plus 9 already in the pack is 29, below 30, so any item
            // passes; at 21 plus 9 only taps on already-selected items pass.
            val size = packViewModel.selectedItems.value.size
            val packSticker = packViewModel.stickerPack?.stickers?.size ?: 0
            // At most 30 stickers in total, counting those already in the pack; deselecting is always allowed
            val canSelect = (((size + packSticker) < 30)
                    or packViewModel.selectedItems.value.contains(it))
            if (!canSelect) {
                ToastUtils.showShortText(
                    requireContext(),
                    AppContext.get().getString(R.string.max_30_tip)
                )
                return@GarroBexAdapter
            }
            // A copy of the list is changed and emitted, rather than the current value being
            // mutated, so collectors receive a new list.
            if (packViewModel.selectedItems.value.contains(it)) {
                val newList = packViewModel.selectedItems.value.toMutableList()
                    .apply { remove(it) }
                // emit suspends, so it is launched in the view model scope from this
                // non-suspending callback.
                packViewModel.viewModelScope.launch {
                    packViewModel.selectedItems.emit(newList)
                }
            } else {
                val newList =
                    packViewModel.selectedItems.value.toMutableList().apply { add(it) }
                packViewModel.viewModelScope.launch {
                    packViewModel.selectedItems.emit(newList)
                }
            }
        }

        binding.stickerList.apply {
            layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            adapter = gallerySelectAdapter
            // With no item animator, the full-range redraw done on each selection change is not
            // animated.
            itemAnimator = null
        }
        // Posting defers the height change until after layout, since the root height is 0 before
        // the first layout pass.
        binding.root.post {
            adjustListHeight(binding)
        }
    }

    private fun adjustListHeight(binding: FragmentGallerySelectBinding) {
        val lp = binding.stickerList.layoutParams
        lp.height = binding.root.height
        binding.stickerList.layoutParams = lp
    }

    private fun updateContent() {
        binding!!.apply {
            // Each time permissions are found granted, the grid is reloaded through refresh.
            if (PermissionRequester.hasPermissions(requireContext())) {
                emptyLayout.visibility = View.INVISIBLE
                stickerList.visibility = View.VISIBLE
                gallerySelectAdapter.refresh()
            } else {
                emptyLayout.visibility = View.VISIBLE
                stickerList.visibility = View.INVISIBLE
            }

        }
    }

    private fun onAllowClick(view: View) {
        EventTracker.sendEvent("NGallery_Permission_Allow_Click")
        requestPermission(false) {
            if (it) {
                EventTracker.logEventWithParams(
                    "NGallery_Permission_Succ",
                    hashMapOf<String, String>("portal" to "NGallery")
                )
                updateContent()
            }
        }
    }

    private fun requestPermission(fromResume: Boolean, onResult: (Boolean) -> Unit) {
        // When permissions are already held, onResult is never called, so callers' callbacks run
        // only after an actual request.
        if (PermissionRequester.hasPermissions(requireContext())) return

        // The type passed to the helper is 0 for requests from onResume and 2 for the allow
        // button.
        val type = if (fromResume) 0 else 2
        permissionHelper.requestPermissionWithCallback(type) {
            // The result can arrive after the view is gone, and updateContent would then fail on
            // binding!!, so such results are dropped.
            if (view == null || !isAdded) return@requestPermissionWithCallback
            updateContent()
            onResult(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentGallerySelectBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Lambdas defer requireContext, requireActivity and childFragmentManager until the helper
     * calls them, after the fragment is attached.
     */
    private val permissionHelper = PermissionRequester(
        { requireContext() },
        { requireActivity() },
        { childFragmentManager },
        this
    )

    /**
     * Increased only when an onResume request returns a result; after the first result, later
     * resumes skip the automatic request.
     */
    private var retryCount = 0
    override fun onResume() {
        super.onResume()
        Logger.log("GallerySelectFragment", "onResume: ")
        if (retryCount < 1) {
            requestPermission(true) {
                retryCount++
                Logger.log("GallerySelectFragment", " requset permission onResume: $it")
                if (it) {
                    updateContent()
                    EventTracker.sendEvent("NGallery_Permission_Succ", EventParams.of("GalleryChoose"))
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler(binding!!)
        updateContent()
        binding!!.allowBtn.setOnClickListener { onAllowClick(it) }
        lifecycleScope.launch {
            val filter = packViewModel.stickerPack
            // The pair is (a pack exists, that pack is animated); with no pack it is (false,
            // false).
            galleryViewModel.filterState.emit(Pair(filter != null, filter?.isAnimatedStickerPack() == true))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest drops an unfinished submission when newer paging data arrives, and
                // collection restarts each time the fragment is resumed.
                galleryViewModel.pagingData.collectLatest {
                    gallerySelectAdapter.submitData(it)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle here uses the fragment's own lifecycle, while the launching
            // coroutine belongs to the view lifecycle.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                packViewModel.selectedItems.collectLatest {
                    val canAdd = it.isNotEmpty()
                    // In CREATE mode 2 selected gives false and 3 gives true; in UPDATE mode any
                    // non-empty list gives true; an empty list is false in both modes.
                    val canUpdate = ((packViewModel.updateMode == GarroBexFragment.Companion.Mode.CREATE
                            && it.size >= 3)
                            or (packViewModel.updateMode == GarroBexFragment.Companion.Mode.UPDATE)) and canAdd
                    if (canUpdate) {
                        packViewModel.loadingState.emit(true)
                    } else {
                        packViewModel.loadingState.emit(false)
                    }
                    // Every row is rebound so that each row's selected state matches the new list.
                    gallerySelectAdapter.notifyItemRangeChanged(0, gallerySelectAdapter.itemCount)
                }
            }
        }

    }

}
