/*
 * Holds a sticker page's lists and flags as state flows that start empty, with isLoading false.
 * Only getLocalStickers fills data here. It asks the local repository with two flags and a list of
 * strings, then publishes the result.
 */
package app.sticker.wa

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.MutableStateFlow
import sticker.pack.data.LocalStickerRepository
import sticker.pack.data.StabilityHolder

class LocalGarroBexViewModel(
    private val localStickerRepository: LocalStickerRepository = LocalStickerRepository(),
    private val recStickerRepository: StabilityHolder = StabilityHolder()
) : ViewModel() {
    val localStickers = MutableStateFlow<List<LocalStickerEntity>>(ArrayList())
    private var selectedStickers = ArrayList<OnlineSticker>()
    private var recommendedStickers = ArrayList<OnlineSticker>()
    val isLoading = MutableStateFlow(false)
    val onlineStickers = MutableStateFlow<List<OnlineSticker>>(ArrayList())
    private val tag = "LocalGarroBexViewM"
    val stickerNames = MutableStateFlow<List<String>>(ArrayList())
    /** Ids of listed stickers whose download has finished (the page swaps them for local ones). */
    val downloadSuccess = MutableStateFlow<List<String>>(ArrayList())

    /**
     * Suspends until the repository returns, then replaces the value of localStickers so
     * collectors get the new list.
     */
    suspend fun getLocalStickers(primaryFlag: Boolean, secondaryFlag: Boolean, values: List<String>){
        val localStickerEntities =
            this.localStickerRepository.getLocalStickerEntities(primaryFlag, secondaryFlag, values)
        this.localStickers.emit(localStickerEntities)
    }

}
