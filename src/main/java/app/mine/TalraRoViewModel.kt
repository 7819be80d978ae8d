/*
 * Loads the sticker packs for one pack type off the main thread and exposes them, with a loading
 * flag, as state flows. fetch runs in the view model's scope: it sets loading, filters packs on
 * the IO dispatcher, publishes the result and clears loading. deleteSelectedPack removes whatever
 * selectedPack holds, clears it and calls fetch again, so callers must set the selection first.
 */
package app.mine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.StringUtils
import app.localdb.LocalStickerStore
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.BrandHelper
import sticker.helper.LocalPackChecker
import sticker.helper.PackHelper
import app.AppContext

class TalraRoViewModel(private val type: PackType = PackType.DOWNLOAD) : ViewModel() {
    var selectedPack: StickerPack? = null
    val packs: MutableStateFlow<List<StickerPack>> = MutableStateFlow(mutableListOf())
    val loading: MutableStateFlow<Boolean> = MutableStateFlow(false)

    fun deleteSelectedPack() {
        // Does nothing when no pack is selected.
        val pack = selectedPack ?: return
        StickerPackLoader.deleteStickerPack(AppContext.getContext(), pack)
        selectedPack = null
        // The refresh runs asynchronously, so packs still holds the old list until the new fetch
        // emits.
        fetch()
    }

    fun fetch() {
        viewModelScope.launch {
            try {
                loading.emit(true)
                val list = withContext(Dispatchers.IO) {
                    val packList = PackHelper.loadPacksWithUploadState(true, false)
                    val filter = mutableListOf<StickerPack>()
                    when(type) {
                        PackType.DOWNLOAD, PackType.CREATE -> {
                            // CREATE keeps packs whose id is in the local id list, DOWNLOAD keeps the others
                            val localList = LocalStickerStore.getPackIds()
                            for (stickerPack in packList) {
                                val identifier = stickerPack.identifier
                                // Packs whose identifier starts with box_ are never listed in any
                                // mode.
                                if (StringUtils.isStartWith(identifier, "box_")) {
                                    continue
                                }
                                // Example: a pack in the local id list gives true, which matches
                                // only when type is CREATE. A pack outside the list gives false,
                                // which matches only for DOWNLOAD.
                                if (localList.contains(identifier) == (type == PackType.CREATE)) {
                                    BrandHelper.removeBrandStickers(stickerPack)
                                    filter.add(stickerPack)
                                }
                            }
                        }

                        PackType.UN_ACTIVE -> {
                            for (stickerPack in packList) {
                                val identifier = stickerPack.identifier
                                if (StringUtils.isStartWith(identifier, "box_")) {
                                    continue
                                }
                                // Unlike the other branch, this one strips brand stickers from
                                // every non-box pack, including packs later dropped as active.
                                BrandHelper.removeBrandStickers(stickerPack)
                                if (!LocalPackChecker.isPackActive(AppContext.getContext(), identifier)) {
                                    filter.add(stickerPack)
                                }
                            }
                        }
                    }
                    filter
                }

                // If loading or filtering throws, this emit is skipped and packs keeps its
                // previous value.
                packs.emit(list)
            } catch (e: Throwable) {
                // ignore
            }

            // This runs after the try block, so loading is cleared both on success and after a
            // caught exception.
            loading.emit(false)
        }

    }
}
