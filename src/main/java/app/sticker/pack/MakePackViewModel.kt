/*
 * Builds a local sticker pack from the chosen stickers and hands finished packs to the cloud
 * uploader. Callers set stickers and canGenerate first, because generatePack reads both only when
 * its flow is collected, on the IO dispatcher.
 */
package app.sticker.pack

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.AppContext
import sticker.cloud.StickerCore
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import sticker.helper.LocalStickerHelper
import sticker.helper.PackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.ArrayList

class MakePackViewModel : ViewModel() {

    var stickers: List<Sticker> = ArrayList()
    var canGenerate: Boolean? = null

    /**
     * Emits a single null when canGenerate is unset or fewer than three stickers are chosen;
     * otherwise it saves the pack through StickerPackLoader and emits it.
     */
    fun generatePack(packName: String): Flow<StickerPack?> = flow {
        if (canGenerate == null) {
            emit(null)
            return@flow
        }

        if (stickers.size < 3) {
            emit(null)
            return@flow
        }
        // A user without a name gets a random publisher name.
        val authorInfo = UserCenter.getInstance().currentUser.name ?: UserCenter.randomPublisherName()
        val localPack = PackHelper.createLocalPack(packName, authorInfo, canGenerate!!)
        localPack.stickers = stickers
        // The tray icon is the first sticker converted to PNG; the size check above guarantees
        // there is a first one.
        localPack.trayImageFile = LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName)
        StickerPackLoader.updateStickerPack(AppContext.get(), localPack)
        emit(localPack)
    }.flowOn(Dispatchers.IO)

    fun shareStickerPack(fragmentActivity: FragmentActivity, stickerPack: StickerPack, portal: String) {
        StickerCore.getInstance().manager.uploadPack(
            fragmentActivity, stickerPack, false, false, portal
        )
    }

}
