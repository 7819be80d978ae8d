/*
 * Lists the stickers found in the WhatsApp sticker folder in a three-column grid and lets the user
 * toggle them into the selection held by the parent sheet's view model. Loading and permission
 * state come from this page's own view model and drive the connect, loading and empty panels.
 * Tapping connect asks for folder access, by document tree on scoped storage or by gallery
 * permission below it, and a grant reloads with force. Each change of the shared selection
 * recomputes whether the sheet may proceed and rebinds every cell, since whether a cell can be
 * selected depends on the selection.
 */
package app.sticker.wa

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.AppContext
import app.binding.FragmentDalveRoSelectBinding
import app.binding.PictureItemBinding
import app.gallery.GalleryEntity
import app.sticker.entity.EntityType
import app.sticker.holder.NumberedStickerAltHolder
import app.util.ImageLoader
import app.util.SafHelper
import app.util.ToastUtils
import com.bratelio.sticker.pack.update.ui.GarroBexFragment
import com.bratelio.sticker.pack.update.ui.GarroBexViewModel
import com.style.sticker.R
import kotlinx.coroutines.launch
import selection.WAStickerEntity4Select
import sticker.cloud.StickerSettings
import sticker.helper.GalleryPermission

/**
 * Page "from WhatsApp" of the make-pack sheet: the stickers of the WhatsApp sticker folder (through
 * the granted document tree above Android Q, as files below it), selectable into the sheet's
 * selection like the other pages. The sheet forwards the activity results here, so the tree grant
 * asked from this page comes back to onActivityResult.
 */
class DalveRoSelectFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so code running outside that window sees
     * null.
     */
    private var binding: FragmentDalveRoSelectBinding? = null

    /**
     * Scoped to the parent fragment, so every page of the sheet reads and writes the same
     * selection.
     */
    private val packViewModel: GarroBexViewModel by viewModels({ requireParentFragment() })
    private val viewModel: WAStickersSelectViewModel by viewModels()

    private val stickerAdapter = object : RecyclerView.Adapter<NumberedStickerAltHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NumberedStickerAltHolder(
            PictureItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )

        // Reads the view model's current list on each call; the items collector calls
        // notifyDataSetChanged whenever it changes.
        override fun getItemCount() = viewModel.items.value.size

        override fun onBindViewHolder(holder: NumberedStickerAltHolder, position: Int) {
            val item = viewModel.items.value[position]
            val entity = GalleryEntity(
                EntityType.DALVERO,
                WAStickerEntity4Select(item.uri, item.dalveRo, item.isAnim)
            )
            // Above Q the sticker is read through its content URI; below, through its file path,
            // or an empty string when there is no file.
            ImageLoader.loadUrlWithPlaceholderAndRadius(
                holder.binding.preview,
                if (item.isAboveQ) item.uri.toString() else item.dalveRo?.path ?: "",
                R.drawable.sticker_placeholder,
                8,
            )
            val selected = packViewModel.selectedItems.value
            holder.updateSelection(entity, selected)
            // Once something is selected, a sticker whose animation differs from the selection's
            // cannot be added: with a static sticker selected, every animated cell shows the
            // can't-select mark instead of the check box.
            val blocked = selected.isNotEmpty() && item.isAnim != packViewModel.isSelectedAnimated()
            holder.binding.cantSelect.isVisible = blocked
            holder.binding.multiBox.isVisible = !blocked
            // The listener keeps the blocked value of this bind; the selection collector rebinds
            // all cells so that value stays current.
            holder.itemView.setOnClickListener {
                if (blocked) {
                    ToastUtils.showShortText(it.context, "Can not mix anim sticker with static sticker")
                } else {
                    onItemClick(entity)
                }
            }
        }
    }

    /** Same rule as the other pages: at most 30 stickers with those already in the pack. */
    private fun onItemClick(entity: GalleryEntity) {
        val current = packViewModel.selectedItems.value
        val inPack = packViewModel.stickerPack?.stickers?.size ?: 0
        val newList = current.toMutableList()
        if (current.contains(entity)) {
            newList.remove(entity)
        } else if (current.size + inPack < 30) {
            newList.add(entity)
        } else {
            ToastUtils.showShortText(requireContext(), AppContext.get().getString(R.string.max_30_tip))
            return
        }
        // emit suspends, so it runs in a coroutine of the parent view model's scope.
        packViewModel.viewModelScope.launch { packViewModel.selectedItems.emit(newList) }
    }

    private fun load(force: Boolean) {
        val pack = packViewModel.stickerPack
        viewModel.checkPermission()
        // animated is true only for an existing pack, and animatedVal then carries whether that
        // pack is animated.
        viewModel.fetch(
            force = force,
            isRefresh = true,
            includeData = true,
            animated = pack != null,
            animatedVal = pack?.isAnimatedStickerPack == true
        )
    }

    private fun connectWhatsApp() {
        if (SafHelper.isScopedStorageSupported()) {
            StickerSettings.enableStickerLocal()
            SafHelper.requestTreeAccess(requireActivity())
        } else {
            // The result may arrive after the fragment is detached, so isAdded guards the reload.
            GalleryPermission.request(requireActivity()).subscribe { granted ->
                if (granted && isAdded) {
                    StickerSettings.enableStickerLocal()
                    load(true)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests pass through untouched.
        if (requestCode != SafHelper.SAF_REQUEST_TREE) return
        SafHelper.onTreeResult(resultCode, data)
        // Reloads after any tree result, granted or not; load checks the permission again, so the
        // connect panel follows the new state.
        if (isAdded) load(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentDalveRoSelectBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vb = binding ?: return
        vb.stickerList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        vb.stickerList.adapter = stickerAdapter
        // Without an animator, the full-range rebinds after each selection change run without
        // change animations.
        vb.stickerList.itemAnimator = null
        vb.connectNowBtn.setOnClickListener { connectWhatsApp() }
        load(false)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.items.collect { stickerAdapter.notifyDataSetChanged() }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state ->
                binding?.let {
                    it.connectWaContainer.isVisible = !state.isPermissionGranted
                    it.loading.isVisible = state.isLoading
                    it.emptyStickerContainer.isVisible = state.isEmpty
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while resumed; each resume restarts the collection.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                packViewModel.selectedItems.collect { selected ->
                    // Same rule as the other pages: CREATE needs 3 stickers, UPDATE one.
                    val enough = if (packViewModel.updateMode == GarroBexFragment.Companion.Mode.CREATE) {
                        selected.size >= 3
                    } else {
                        selected.isNotEmpty()
                    }
                    // The sheet learns through loadingState whether the selection is enough to
                    // proceed.
                    packViewModel.loadingState.emit(enough)
                    stickerAdapter.notifyItemRangeChanged(0, stickerAdapter.itemCount)
                }
            }
        }
    }
}
