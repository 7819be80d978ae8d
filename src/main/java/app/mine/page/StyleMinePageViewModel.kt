/*
 * Loads the stickers shown on the mine page and publishes them through onlineStickers.
 * fetchMineStickersData picks the path. Signed-in users get one result from the online API through
 * a callbackFlow. Signed-out users get their local sticker files looked up one by one as online
 * sticker info on the IO dispatcher. Both paths run in viewModelScope and swallow every error,
 * which leaves onlineStickers unchanged.
 */
package app.mine.page

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.OnlineStickerApi
import ads.callback.ListCallback
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.OnlineSticker
import app.analytics.ServiceLocator
import config.AppConfig
import app.AppContext
import sticker.helper.LocalStickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class StyleMinePageViewModel : ViewModel() {

    private val currentUser = MutableStateFlow<User?>(null)

    private val selectedImageUris = MutableStateFlow<List<Uri>>(mutableListOf())

    private val resultChannel = MutableSharedFlow<List<Any>>()

    private val isLoggedIn = MutableStateFlow(UserCenter.getInstance().isLoggedIn)
    private val isLoading = MutableStateFlow(false)

    val pageIndex = MutableStateFlow(0)

    /**
     * Holds the latest list from either path; it starts empty, and each successful load replaces
     * it rather than adding to it.
     */
    val onlineStickers = MutableStateFlow<List<OnlineSticker>>(mutableListOf())

    val stickerIds = MutableStateFlow<List<String>>(mutableListOf())

    fun onPageShown() { }
    fun onPageHidden() { }

    /** 基于 ListCallbackAdapter 的结果 Flow */
    private fun fetchSticker(
        refresh: Boolean,
        cacheFirst: Boolean
    ): Flow<List<OnlineSticker>> = callbackFlow {
        var cb: ListCallback<OnlineSticker>? = StickerLoadCallback(this)
        // The ViewModel's hash code is passed as the first argument, so it stays the same across
        // calls from this instance.
        OnlineStickerApi.loadOnlineStickerListById(
            this@StyleMinePageViewModel.hashCode().toString(),
            "OnLoad",
            5,
            UserCenter.getInstance().userId,
            refresh,
            cacheFirst,
            cb
        )
        // Suspends until the callback closes the channel or the collector is cancelled;
        // callbackFlow throws IllegalStateException if its block ends without awaitClose.
        awaitClose { cb = null }
    }

    // ------------ 无登录路径 ------------
    private fun fetchMineOnlineStickerWithoutLogin() {
        viewModelScope.launch {
            try {
                // 本地贴纸文件名，默认贴纸排在最后
                val ids = withContext(Dispatchers.IO) {
                    val files = mutableListOf<File>()
                    val localFiles = mutableListOf<File>()
                    val localStickers = ArrayList<String>()

                    // Ids with no file under filesDir are dropped. Default stickers are moved
                    // after the rest, so for ids [a, d1, b] with d1 a default, the order is a, b,
                    // d1.
                    LocalStickerHelper.getLocalStickerIds().toList().forEach {
                        val file = File(AppContext.getContext().filesDir, it)
                        if (file.exists()) {
                            if (ServiceLocator.getService(AppConfig::class.java).Constants_DEFAULT_STICKERS().contains(it)) {
                                localFiles.add(file)
                            } else {
                                files.add(file)
                            }
                        }
                    }
                    files.addAll(localFiles)
                    localStickers.addAll(files.map { it.name })
                    localStickers
                }

                val results = mutableListOf<OnlineSticker>()
                // Loaded one at a time; stickers whose info cannot be loaded are skipped.
                for (key in ids) {
                    val os = withContext(Dispatchers.IO) {
                        // replace strips every ".webp" from the name to form the key, so
                        // "abc.webp" becomes "abc".
                        OnlineStickerApi.loadOnlineStickerInfo(key.replace(".webp", ""), 8000)
                    }
                    if (os != null) results.add(os)
                }
                // Emitted only after every lookup finishes; if no file survived, an empty list is
                // still emitted.
                onlineStickers.emit(results)
            } catch (e: Throwable) {
                // 忽略错误
            }
        }
    }

    // ------------ 登录路径 ------------
    fun fetchMineStickersData() {
        viewModelScope.launch {
            try {
                if (!UserCenter.getInstance().isLoggedIn) {
                    // This call launches its own coroutine, so the current one returns at once
                    // without waiting for the local lookups.
                    fetchMineOnlineStickerWithoutLogin()
                    return@launch
                }
                // If the load fails or yields null, the channel closes empty and first() throws
                // NoSuchElementException, which the catch swallows.
                val res = fetchSticker(refresh = true, cacheFirst = true).first()
                onlineStickers.emit(res)
            } catch (e: Throwable) {
                // 忽略错误
            }
        }
    }

}
