/*
 * Publishes or updates a sticker pack with the online service, and counts how many real stickers a
 * pack holds. updateOrPublishPack loads the stored pack on the IO dispatcher, strips the
 * placeholder stickers, and stops if fewer than three remain. A pack the service already has is
 * exported. Otherwise it is uploaded only if its identifier is in the preferences set of created
 * packs, and the upload runs on the main dispatcher.
 */
package com.bratelio.sticker.pack

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import app.AppContext
import com.bratelio.sticker.pojo.StickerPack
import sticker.cloud.StickerCore
import sticker.helper.PackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import app.util2.Logger
import app.sticker.api.OnlinePackApi
import prefs.Preferences

/**
 * The set makes equal stickers count only once. Only the placeholder list for the pack's own kind
 * is checked, so an animated pack still counts a sticker named as a static placeholder.
 */
fun StickerPack.countCustomStickers(): Int {
    return stickers.toSet().count {
        if (isAnimatedStickerPack) {
            it.imageFileName !in PackHelper.ANIM_EMPTY_STICKER_FILES
        } else {
            it.imageFileName !in PackHelper.EMPTY_STICKER_FILES
        }
    }
}

fun updateOrPublishPack(viewModel: ViewModel, selectedPack: StickerPack, fragmentActivity: FragmentActivity, portal: String) {
    MainScope().launch(Dispatchers.IO) {
        val localPack =
            StickerPackLoader.fetchStickerPack(AppContext.get(), selectedPack.identifier)
        Logger.debug(
            "PackUtils",
            "updatePack: local pack " + localPack.stickers
        )
        // Drop the empty placeholder stickers before deciding what to do with the pack.
        localPack.stickers.removeAll {
            it.imageFileName in PackHelper.ANIM_EMPTY_STICKER_FILES || it.imageFileName in PackHelper.EMPTY_STICKER_FILES
        }
        Logger.debug(
            "PackUtils",
            "updatePack: local pack remove " + localPack.stickers
        )
        // For example, five stickers with three placeholders leave two, so the method returns
        // before any network call.
        if (localPack.stickers.size < 3) return@launch
        val onlinePack = OnlinePackApi.loadOnlinePackInfo(localPack.identifier, 2000L)
        if (onlinePack != null) {
            OnlinePackApi.exportPack(localPack, portal)
        } else {
            val hasAddedTo = localPack.identifier in
                LinkedHashSet(Preferences.getInstance().getArray("key_created_new_pack_set").toList())
            if (hasAddedTo) {
                // Recounts the remaining stickers as a set, so duplicates can still stop the
                // upload after the size check.
                if (localPack!!.countCustomStickers() < 3) {
                    return@launch
                }
                Logger.debug(
                    "PackUtils",
                    "updatePack: begin publish pack"
                )
                launch(Dispatchers.Main) {
                    StickerCore.getInstance().getManager()
                        .uploadPack(
                            fragmentActivity,
                            localPack,
                            false, false,
                            portal
                        )
                }
            }
        }

    }
}
