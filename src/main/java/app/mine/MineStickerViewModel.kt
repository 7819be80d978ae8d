/*
 * Loads the sticker list for one tab of the user's collection into a StateFlow and raises a
 * loading flag while the work runs. fetch runs on viewModelScope and builds the candidate names on
 * the IO dispatcher from preference arrays, filtered or extended by tab type. It keeps only names
 * whose .webp file exists in the app's files directory and emits them in reverse order. A failed
 * load leaves the previous list in place.
 */
package app.mine

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.StickerConfig
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper
import sticker.helper.PackBoxHelper
import prefs.Preferences
import java.io.File

class MineStickerViewModel(private val mineStickerPageType: MineTabType) : ViewModel() {
    /**
     * Starts empty and is replaced whole by each successful fetch; items are never appended to it.
     */
    val stickers = MutableStateFlow<List<MineDownloadStickerUIData>>(ArrayList())
    /**
     * True only while a fetch runs; the finally block resets it even when loading throws.
     */
    val loading = MutableStateFlow(false)
    /**
     * Each call starts a new coroutine and earlier ones are not cancelled, so when calls overlap
     * the last one to finish sets the list.
     */
    fun fetch() {
        viewModelScope.launch {
            try {
                loading.emit(true)
                val uriIds = withContext(Dispatchers.IO) {
                    val result = ArrayList<MineDownloadStickerUIData>()
                    // DOWNLOAD and UN_ACTIVE read the same key and differ only in the filtering
                    // below; any other tab type falls to the DIY key.
                    val keyName = when (mineStickerPageType) {
                        MineTabType.DOWNLOAD -> "OnlineStickersDownloaded"
                        MineTabType.CREATE -> "CreateStickerKey"
                        MineTabType.UN_ACTIVE -> "OnlineStickersDownloaded"
                        else -> "OnlineDIYDownloaded"
                    }
                    val stickerItemNames = Preferences.getInstance().getArray(keyName)
                        .toMutableList()
                    // Example: key holds [a, d], DIY downloads hold [d], WA names hold [w],
                    // bundled files are [s1.webp]; the list becomes [s1, a, w].
                    if (mineStickerPageType === MineTabType.DOWNLOAD) {
                        val onlineDiyDownloaded =
                            LocalStickerHelper.getOnlineDiyDownloaded()
                        stickerItemNames.removeAll(onlineDiyDownloaded)
                        val downloadedWAStickers =
                            Preferences.getInstance().getArray("download_wa_sticker_names").toMutableList()
                        stickerItemNames.addAll(downloadedWAStickers)
                        val stickerFileNames = StickerConfig.stickerFileNames
                        // If any bundled file name contains "empty", no bundled sticker is added
                        // at all.
                        if (stickerFileNames.none { it.contains("empty") }) {
                            stickerItemNames.addAll(
                                0, stickerFileNames.map { source ->
                                    source.replace(".webp", "")
                                })
                        }
                    } else if (mineStickerPageType === MineTabType.UN_ACTIVE) {
                        // Filtered into a copy first, then copied back, so the list is not changed
                        // while it is being read.
                        val filteredList =
                            stickerItemNames.filter { !PackBoxHelper.isStickerBoxed("$it.webp") }
                        stickerItemNames.clear()
                        stickerItemNames.addAll(filteredList)
                    }
                    // Every ".webp" is stripped before one is appended, so "a" and "a.webp" both
                    // resolve to a.webp; names with no file on disk are dropped.
                    stickerItemNames.forEach { stickerName ->
                        val stickerFile = File(
                            (AppContext.getContext()).filesDir,
                            "${stickerName.replace(".webp", "")}.webp"
                        )
                        // The try is per entry, so one bad entry does not abort the whole list.
                        try {
                            if (stickerFile.exists()) {
                                val templateId =
                                    when (mineStickerPageType) {
                                        // Only tabs other than DOWNLOAD and CREATE look up an
                                        // online template id.
                                        MineTabType.DOWNLOAD, MineTabType.CREATE -> null
                                        else -> LocalStickerHelper.getOnlineTemplateId(stickerName)
                                    }
                                result.add(
                                    MineDownloadStickerUIData(
                                        Uri.fromFile(stickerFile),
                                        stickerName,
                                        templateId
                                    )
                                )
                            }
                        } catch (e: Throwable) {
                            // an entry that cannot be read is skipped
                        }
                    }
                    // Reversed so later names come first; [s1, a, w] is shown as [w, a, s1].
                    result.reverse()
                    result
                }
                stickers.emit(uriIds)
            } catch (e: Throwable) {
                // a failed load keeps the previous list
            } finally {
                // Runs after both success and failure.
                loading.emit(false)
            }
        }
    }

}
