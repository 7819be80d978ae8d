/*
 * Shows local stickers in a three-column staggered grid and lets the user pick them for a pack
 * held by the parent fragment's GarroBexViewModel. onViewCreated builds the adapter, asks
 * LocalGarroBexViewModel to load local stickers, and then collects several flows. The local list
 * refills the adapter, and selectedItems drives loadingState. Online recommendations and the
 * loading flag set the adapter's recommend state. Download results swap placeholders for local
 * file entries. Taps reach onItemSelected, which emits an edited copy of selectedItems rather than
 * changing the list in place.
 */
package app.sticker.wa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.GarroBexBinding
import app.AppContext
import app.sticker.entity.EntityType
import app.gallery.GalleryEntity
import garrobex.StickerRecommendHelper
import garrobex.LocalGarroBexAdapter
import app.util.ToastUtils
import app.util2.Logger
import com.style.sticker.R
import com.bratelio.sticker.pack.update.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pack.update.ui.GarroBexFragment
import com.bratelio.sticker.pack.update.ui.GarroBexViewModel
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import java.io.File

class LocalGarroBexFragment : Fragment() {
    private var adapter: LocalGarroBexAdapter ?= null
    private var _binding: GarroBexBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; checkNotNull throws IllegalStateException
     * outside that window.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Scoped to the parent fragment, so the selection, pack and loading state are shared with it.
     */
    private val packViewModel: GarroBexViewModel by viewModels({ requireParentFragment() })
    private val selectViewModel: LocalGarroBexViewModel by viewModels()

    /**
     * Its value is read once, when setupRecyclerView hands it to the adapter, so it must be set
     * before onViewCreated runs to reach the adapter.
     */
    var dismissCallback : (()->Unit) ?= null

    private fun setupRecyclerView(binding: GarroBexBinding) {
        binding.stickers.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // Posting waits until the root has been laid out, so its real height can be copied onto
        // the list.
        binding.root.post { syncListHeight(this) }

        adapter = LocalGarroBexAdapter(
            dismissCallback,
            packViewModel,
            selectViewModel,
            ::onItemSelected
        ).apply {
            init()
        }

        // Stable ids have to be enabled before the adapter is attached, because RecyclerView
        // rejects this call once the adapter has observers.
        adapter?.setHasStableIds(true)
        binding.stickers.adapter = adapter
        // 禁用默认动画
        binding.stickers.itemAnimator = null
    }

    private fun onItemSelected(galleryEntity: GalleryEntity){
        // The combined limit counts stickers already in the pack plus the current selection. For
        // example, a pack of 25 with 5 selected gives 30, so a tap on a selected item still
        // removes it, while a tap on a new item only shows the limit toast.
        if (packViewModel.selectedItems.value.size + (packViewModel.stickerPack?.stickers?.size?:0) >= 30) {
            if (packViewModel.selectedItems.value.contains(galleryEntity)){
                // A copy is edited and emitted as a new list; the current value is never mutated
                // in place.
                val tempSelectLis = packViewModel.selectedItems.value.toMutableList()
                tempSelectLis.remove(galleryEntity)
                packViewModel.viewModelScope.launch {
                    packViewModel.selectedItems.emit(tempSelectLis)
                }
            }else{
                ToastUtils.showShortText(requireContext(), AppContext.get().getString(R.string.max_30_tip))
            }
            return
        }
        if (packViewModel.selectedItems.value.contains(galleryEntity)){
            val tempSelectLis = packViewModel.selectedItems.value.toMutableList()
            tempSelectLis.remove(galleryEntity)
            selectViewModel.viewModelScope.launch {
                packViewModel.selectedItems.emit(tempSelectLis)
            }
        }else{
            // Below the limit, a tap toggles the item: it is removed if it is already selected and
            // appended at the end otherwise.
            val tempSelectLis = packViewModel.selectedItems.value.toMutableList()
            tempSelectLis.add(galleryEntity)
            packViewModel.viewModelScope.launch {
                packViewModel.selectedItems.emit(tempSelectLis)
            }
        }
    }

    private fun getRecommendHelper(): StickerRecommendHelper?{
        return null
    }

    private fun syncListHeight(fragment: LocalGarroBexFragment) {
        // Sets the list height to the root's measured height.
        val lp = fragment.binding.stickers.layoutParams
        lp.height = fragment.binding.root.height
        fragment.binding.stickers.layoutParams = lp
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GarroBexBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment itself
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(binding)

        // 初始化加载本地贴纸
        viewLifecycleOwner.lifecycleScope.launch {
            // The arguments are whether a pack is being edited, whether that pack is animated, and
            // the image file names already in it. With no pack, they are false, false and an empty
            // list.
            selectViewModel.getLocalStickers(packViewModel.stickerPack != null, packViewModel.stickerPack?.isAnimatedStickerPack == true, packViewModel.stickerPack?.stickers?.map { it.imageFileName } ?: arrayListOf())
        }

        // 观察本地贴纸数据变化
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest lets a newer list cancel handling of an older one; the adapter's items
            // are replaced and every row is rebound.
            selectViewModel.localStickers.collectLatest { stickers ->
                adapter?.let {
                    it.setItems(stickers)
                    it.notifyItemRangeChanged(0, it.getItemCount())
                }
            }
        }

        // 观察选中项变化
        viewLifecycleOwner.lifecycleScope.launch {
            // This runs on the fragment lifecycle rather than the view's. Collection stops when
            // the fragment is paused and restarts on resume, taking the current value again.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                packViewModel.selectedItems.collect { selectedList ->
                    Logger.log("LocalGarroBexFragm", "onViewCreated selectedLis: $selectedList")
                    val isSelectNotEmpty = selectedList.isNotEmpty()
                    // 更新加载状态
                    if ((packViewModel.updateMode == GarroBexFragment.Companion.Mode.CREATE && selectedList.size >= 3 || packViewModel.updateMode == GarroBexFragment.Companion.Mode.UPDATE) && isSelectNotEmpty) {
                        packViewModel.loadingState.emit(true)
                    } else {
                        packViewModel.loadingState.emit(false)
                    }
                    // 触发UI刷新
                    adapter?.let {
                        it.notifyItemRangeChanged(0, it.getItemCount())

                    }
                }
            }
        }

        // 观察是否需要加载推荐
        viewLifecycleOwner.lifecycleScope.launch {
            // 观察是否需要加载推荐
            selectViewModel.onlineStickers.collect { recommendFlow ->
                Logger.log("LocalGarroBexFragm","onViewCreated: recommends$recommendFlow")
                Logger.log("LocalGarroBexFragm","onViewCreated: recommends ${selectViewModel.isLoading.value}")
                // The first flag is true only when no recommendations arrived and nothing is still
                // loading.
                if (recommendFlow.isEmpty() && !selectViewModel.isLoading.value
                ) {
                    adapter?.updateRecommendState(true, false)
                }else{
                    adapter?.updateRecommendState(false, false)
                    getRecommendHelper()
                }
            }
        }

        // 观察推荐加载状态
        viewLifecycleOwner.lifecycleScope.launch {
            // 观察推荐加载状态
            selectViewModel.isLoading.collect { loading ->
                Logger.log("LocalGarroBexFragm","onViewCreated: loadingRecommendFlow $loading")
                Logger.log("LocalGarroBexFragm","onViewCreated: loadingRecommendFlow ${selectViewModel.onlineStickers.value.isEmpty()}")
                adapter?.let {
                    // While loading, the first flag stays false. After loading, it follows whether
                    // the online list is empty, matching the rule in the recommendations
                    // collector, so either collector firing last leaves the same state.
                    if (loading) it.updateRecommendState(false, loading)
                    else it.updateRecommendState(selectViewModel.onlineStickers.value.isEmpty(), loading)
                }
            }
        }

        // 观察下载成功的贴纸
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission is a collection of ids. Every downloading placeholder whose id is in
            // it is replaced at the same index.
            selectViewModel.downloadSuccess.collect { downloadsSucc ->
                Logger.log("LocalGarroBexFragm","onViewCreated: downloadsSucc: $downloadsSucc")
                adapter?.let adapter@ { adapter ->
                    adapter.items.indices.filter { i ->
                        adapter.items[i].let { it is LocalDownLoadingStickerEntity && downloadsSucc.contains(it.id) }
                    }.forEach { index ->
                        val it = adapter.items[index] as LocalDownLoadingStickerEntity
                        val imageFileName = "${it.id}.webp"
                        val isAnimated = it.isAnim
                        // The file is expected at filesDir/<id>.webp; for id 42 that is 42.webp,
                        // with the placeholder's animation flag kept.
                        val localUri = File(AppContext.get().filesDir, "${it.id}.webp").toUri()
                        val replaced = LocalStickerEntity(localUri, imageFileName, isAnimated)
                        adapter.items[index] = replaced
                        adapter.notifyItemChanged(index)
                        val tempSelectedItems = adapter.viewModel.selectedItems.value.toMutableList()
                        // The placeholder is found in the selection by equality of a GalleryEntity
                        // wrapping it. When found, that slot is swapped for the local entity so
                        // the selection order is kept, and the updated list is emitted once per
                        // replaced item.
                        val selectedIndex = tempSelectedItems.indexOf(
                            GalleryEntity(
                                EntityType.STICKER,
                                it
                            )
                        )
                        if (selectedIndex != -1) {
                            tempSelectedItems[selectedIndex] = GalleryEntity(
                                EntityType.STICKER,
                                replaced
                            )
                            adapter.viewModel.selectedItems.emit(tempSelectedItems)
                        }
                    }
                }
            }
        }
    }
}
