/*
 * Shows a bottom sheet with a paged three-column grid of stickers from StickerPagingViewModel. The
 * grid leaves out stickers already in a named collection and keeps only the requested animation
 * type. Tapping a sticker passes it to the callback and dismisses the sheet. showDialog stores the
 * flag, collection name and portal in the arguments. onCreate reads the portal, onCreateView logs
 * the open event, and onViewCreated installs the filter, wires the adapter and collects paging
 * data for the view's lifetime.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import analytics2.EventTracker
import app.collection.CollectionRepository
import app.profile.edit.ExpandedBottomSheetFragment
import app.sticker.mine2.OnlineStickerAdapter
import app.sticker.mine2.StickerPagingViewModel
import app.ui.item.OnlineStickerItemBase
import app.util.GridSpacingDecoration
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.binding.DlgMineStickerBinding

/**
 * Instances come from showDialog, which puts isAnim, name and portal into the arguments
 * bundle; the callback lives only in this object, so one recreated by the system has none.
 */
class MineDialog private constructor(val onItemSelect: (OnlineStickerItemBase) -> Unit) : ExpandedBottomSheetFragment() {

    /**
     * The no-argument constructor supplies a callback that does nothing, so tapping a sticker only
     * dismisses the sheet.
     */
    constructor() : this({})

    /**
     * The setter logs the new size, or -1 when the value is null.
     */
    var stickerIds: List<String>? = null
        set(value) {
            field = value
            Logger.log(logTag, "ids size = ${field?.size ?: -1}")
        }

    private val logTag = "MineDialog"

    private val binding by lazy {
        DlgMineStickerBinding.inflate(layoutInflater)
    }

    private val viewModel: StickerPagingViewModel by viewModels()

    private val defaultPortal = "BookmarkDetail"

    private var portal = defaultPortal

    /**
     * Lazy creation gives one adapter per fragment instance. A click runs the callback first and
     * then dismisses the sheet.
     */
    private val adapter by lazy {
        OnlineStickerAdapter {
            onItemSelect(it)
            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portal is read here so it is set before onCreateView logs it; it falls back to
        // defaultPortal when absent.
        portal = arguments?.getString("portal") ?: defaultPortal
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        EventTracker.logEventWithParams(
            "MineSticker_Dlg_Open", mapOf(
                "portal" to portal
            )
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupCloseButton()
        val isAnim = arguments?.getBoolean("isAnim") ?: false
        val name = arguments?.getString("name") ?: ""
        val collection = CollectionRepository.instance.findCollectionByName(name)
        // When no collection matches the name, the id list is empty, so only the animation test
        // filters.
        val list = collection?.stickers?.map { it.id }?: listOf()
        // Skip stickers already in the collection and keep only the requested animation type.
        viewModel.filter = { sticker ->
            !list.contains(sticker.id) && if (isAnim) sticker.anim == 1 else sticker.anim != 1
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = SafeStaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration(
                resources.getDimensionPixelSize(R.dimen.common_20), 3
            )
        )
        // Loading and Error leave the empty view as it is. NotLoading shows it only when the
        // adapter holds zero items, for example when every sticker is already in the collection.
        adapter.addLoadStateListener {
            when (it.refresh) {
                is LoadState.Loading, is LoadState.Error -> {
                }

                is LoadState.NotLoading -> {
                    Logger.log("TAG_AA", "onChanged ${adapter.itemCount}")
                    binding.emptyView.visibility = if (adapter.itemCount <= 0) View.VISIBLE else View.GONE
                }
            }
        }
        // collectLatest drops a pending submitData when newer PagingData arrives. Because the
        // scope is the view lifecycle, collection stops when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.pagingData.collectLatest {
                adapter.submitData(it)
            }
        }
    }


    private fun setupCloseButton() {
        binding.newBack.setOnClickListener { dismissAllowingStateLoss() }
    }

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    companion object {

        /**
         * Arguments are set before show, so onCreate and onViewCreated can read them.
         */
        fun showDialog(isAnim: Boolean, name: String, portal: String, fm: FragmentManager, onItemSelect: (OnlineStickerItemBase) -> Unit): MineDialog {
            val bundle = Bundle()
            bundle.putBoolean("isAnim", isAnim)
            bundle.putString("name", name)
            bundle.putString("portal", portal)
            val dialog = MineDialog(onItemSelect)
            dialog.arguments = bundle
            dialog.show(fm, "Bookmark")
            return dialog
        }
    }
}
