package viewmodel

import androidx.lifecycle.ViewModel
import ads.callback.ListCallback
import app.sticker.api.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The packs related to one pack (`/r/p/packs/{packId}/relateds`, tab 130 of OnlinePackApi), for
 * the similar-packs screen. The list is loaded once per pack id; a failed load leaves it empty.
 */
class SimilarPacksViewModel : ViewModel() {

    private val packs = MutableStateFlow(emptyList<OnlineStickerPack>())
    private var loadedId: String? = null

    fun similarPacks(packId: String): StateFlow<List<OnlineStickerPack>> {
        if (loadedId != packId) {
            loadedId = packId
            packs.value = emptyList()
            OnlinePackApi.loadOnlinePacksLegacy(
                hashCode().toString(), "OnLoad", true, false, 130, "", packId, 0, false,
                object : ListCallback<OnlineStickerPack> {
                    override fun onLoad(forceRefresh: Boolean, hasMore: Boolean, allData: List<OnlineStickerPack>) {
                        packs.value = allData
                    }

                    override fun onFail(page: List<OnlineStickerPack>, reason: String?) {}

                    override fun onRefresh(page: List<OnlineStickerPack>) {}
                })
        }
        return packs
    }
}
