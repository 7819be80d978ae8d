/*
 * Loads the stickers a user can pick from and publishes them as a list plus a three-flag UI state.
 * When SDK_INT is 29 or lower, getData pages through DalveRoCache 18 at a time and appends each
 * page. Otherwise it lists sticker URIs from the folders SafHelper reports as permitted, drops
 * reported ones and filters them all at once. checkPermission and getData both set
 * permissionGranted and emit to the same state flow. A companion-level map remembers each URI's
 * animated flag across instances, so repeated fetches skip re-reading it.
 */
package app.sticker.wa

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.BitmapUtils
import app.util.SafHelper
import app.util2.Logger
import app.dalvero.DalveRoCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mine2.DalveRoEntity
import app.mine2.UiState
import sticker.cloud.StickerSettings
import sticker.helper.LocalStickerHelper
import app.AppContext

class WAStickersSelectViewModel : ViewModel() {

    /**
     * Evaluated once per instance; true from API 30 upward and selects which of the two loading
     * paths runs.
     */
    private val isAndroid10Plus by lazy { Build.VERSION.SDK_INT > 29 }

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance for the life of the process;
         * maps a URI string to whether BitmapUtils found it animated.
         */
        private val validityCache = HashMap<String, Boolean>()
    }

    private val itemsState = MutableStateFlow<List<DalveRoEntity>>(arrayListOf())
    /**
     * UiState positions are used here as permission granted, loading, and empty-or-failed; the
     * third flag is set both for an empty result and for a caught error.
     */
    private val stateFlow = MutableStateFlow(UiState(false, false, false))
    /**
     * Paging cursor returned by loadStickerPageForUser; null requests the first page, and a
     * refresh resets it to null.
     */
    private var pageKey: String? = null
    private var permissionGranted = false
    private var loading = false

    val state: MutableStateFlow<UiState> = stateFlow

    /**
     * Emits the current loading flag unchanged, so a check made during a fetch does not clear the
     * spinner.
     */
    fun checkPermission() {
        viewModelScope.launch {
            if (!isAndroid10Plus) {
                stateFlow.emit(UiState(StickerSettings.isStickerLocalEnabled(), loading, false))
                permissionGranted = StickerSettings.isStickerLocalEnabled()
                return@launch
            }
            val folders = withContext(Dispatchers.IO) { SafHelper.getPermittedWaUris() }
            permissionGranted = !folders.isNullOrEmpty()
            stateFlow.emit(UiState(permissionGranted, loading, false))
        }
    }

    val items: MutableStateFlow<List<DalveRoEntity>> = itemsState

    fun fetch(
        force: Boolean = false,
        isRefresh: Boolean = false,
        includeData: Boolean = false,
        animated: Boolean = false,
        animatedVal: Boolean = false
    ) {
        viewModelScope.launch {
            getData(force, isRefresh, includeData, animated, animatedVal)
        }
    }

    private suspend fun getData(
        force: Boolean,
        isRefresh: Boolean,
        includeData: Boolean,
        animated: Boolean,
        animatedVal: Boolean
    ) {
        // Older devices page through the cached sticker list instead of permitted folders.
        if (!isAndroid10Plus) {
            withContext(Dispatchers.IO) {
                if (isRefresh) {
                    pageKey = null
                    stateFlow.emit(UiState(true, true, false))
                }
                // result.first becomes the cursor for the next call; result.second holds this
                // page's stickers.
                val result = DalveRoCache.loadStickerPageForUser(pageKey, 18)
                pageKey = result.first
                val stickers = result.second.map { sticker ->
                    DalveRoEntity(isAndroid10Plus, dalveRo = sticker, isAnim = sticker.isAnim)
                }.filter {
                    // Example: a static sticker of 102400 bytes gives 102400/1024 = 100, which is
                    // not below 100, so it is dropped; one of 102399 bytes gives 99 and is kept.
                    val tmpSticker = it.dalveRo
                    (it.isAnim || (tmpSticker != null && tmpSticker.size / 1024 < 100L)) &&
                    ((animated && it.isAnim == animatedVal) || !animated)
                }
                // Each page is appended to the items already shown (none on a refresh); emptiness
                // is judged on the combined list.
                val old = if (isRefresh) emptyList() else itemsState.value
                stateFlow.emit(UiState(true, false, (old + stickers).isEmpty()))
                itemsState.emit(old + stickers)
            }
            return
        }

        // Errors only on this path reach the catch below.
        try {
            val permittedUris = withContext(Dispatchers.IO) {
                SafHelper.getPermittedWaUris()
            }
            if (!permittedUris.isNullOrEmpty()) {
                stateFlow.emit(UiState(true, true, false))
                loading = true
                val rawUris = withContext(Dispatchers.IO) {
                    val stickerUris = SafHelper.listStickerUris(force)
                    val reportedIds = LocalStickerHelper.getReportedStickerIds()
                    // Reported IDs are compared with the URI's string form, so a URI is dropped
                    // only on an exact string match.
                    stickerUris.filter { it.toString() !in reportedIds }
                }
                withContext(Dispatchers.IO) {
                    Logger.log("filter:begin ", "getData: $rawUris")
                    val images = arrayListOf<DalveRoEntity>()
                    // With includeData the list is capped at the first 900 URIs; without it,
                    // nothing is probed, so every entry is marked static and must pass the size
                    // check.
                    val uris = if (includeData) rawUris.subList(0, minOf(900, rawUris.size)) else rawUris
                    for (u in uris) {
                        val file = if (includeData) {
                            val key = u.toString()
                            val cachedValid = validityCache[key]
                            // First sight of a URI probes the file and stores the result; later
                            // calls reuse it.
                            if (cachedValid == null) {
                                val isAnimated = BitmapUtils.isAnimatedUri(u)
                                validityCache[key] = isAnimated
                                isAnimated
                            } else {
                                cachedValid
                            }
                        } else {
                            false
                        }
                        images.add(DalveRoEntity(isAndroid10Plus, u, isAnim = file))
                    }
                    // Animated stickers always pass the size check; static ones must be under 100 KB.
                    val fil = images.filter {
                        if (includeData) {
                            // When animated is false the flag is ignored; when true, only entries
                            // whose isAnim equals animatedVal remain.
                            val matchesAnim = !animated || it.isAnim == animatedVal
                            val sizeOk = try {
                                // getFileSize returns -1 when the size is unknown, and -1/1024 is
                                // 0, so such stickers pass. A thrown error also counts as passing
                                // here.
                                it.isAnim || (it.uri != null && it.uri!!.getFileSize() / 1024 < 100L)
                            } catch (e: Exception) {
                                true
                            }
                            sizeOk and matchesAnim
                        } else {
                            // No try here, so an exception from a size lookup escapes to the outer
                            // catch and the whole load reports failure.
                            it.isAnim || (it.uri != null && it.uri!!.getFileSize() / 1024 < 100L)
                        }
                    }
                    // State is emitted before the items, so observers see loading end just before
                    // the new list arrives.
                    stateFlow.emit(UiState(true, false, fil.isEmpty()))
                    loading = false
                    Logger.log("filter:end ", "getData: $fil")
                    itemsState.emit(fil)
                }
            } else {
                stateFlow.emit(UiState(false, false, false))
            }
        } catch (e: Throwable) {
            // Keeps the last known permission, clears loading in the UI, and flags the
            // empty-or-failed case.
            stateFlow.emit(UiState(permissionGranted, false, true))
        }
    }

    /**
     * Dispatches on the URI scheme; any other or null scheme returns -1.
     */
    fun Uri.getFileSize(context: Context = AppContext.getContext()): Long {
        var fileSize = -1L
        when (scheme) {
            ContentResolver.SCHEME_CONTENT -> {
                fileSize = getContentFileSize(this, context)
                // A negative value from the SIZE column falls back to the descriptor's statSize.
                if (fileSize < 0) fileSize = getDescriptorFileSize(this, context)
            }
            ContentResolver.SCHEME_FILE -> {
                fileSize = getDescriptorFileSize(this, context)
            }
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                fileSize = getAssetFileSize(this, context)
            }
        }
        return fileSize
    }

    private fun getContentFileSize(uri: Uri, context: Context): Long {
        var fileSize = -1L
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                ?: throw Exception("Content provider returned null or crashed")
            val idx = cursor.getColumnIndex(OpenableColumns.SIZE)
            // A missing SIZE column or an empty result yields -1; finally still closes the cursor.
            if (idx == -1 || cursor.count <= 0) return -1
            cursor.moveToFirst()
            fileSize = cursor.getLong(idx)
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return fileSize
    }

    private fun getDescriptorFileSize(uri: Uri, context: Context): Long {
        var fileSize = -1L
        var fd: ParcelFileDescriptor? = null
        try {
            fd = context.contentResolver.openFileDescriptor(uri, "r")
                ?: throw Exception("Content provider recently crashed")
            // statSize is -1 when the descriptor is not a regular file.
            fileSize = fd.statSize
        } catch (e: Exception) {
        } finally {
            fd?.close()
        }
        return fileSize
    }

    private fun getAssetFileSize(uri: Uri, context: Context): Long {
        var fileSize = -1L
        var fd: AssetFileDescriptor? = null
        try {
            fd = context.contentResolver.openAssetFileDescriptor(uri, "r")
                ?: throw Exception("Content provider recently crashed")
            // length can be AssetFileDescriptor.UNKNOWN_LENGTH, which is -1, matching the other
            // helpers' unknown result.
            fileSize = fd.length
        } catch (e: Exception) {
        } finally {
            fd?.close()
        }
        return fileSize
    }

}
