package com.bratelio.sticker.moudle.detail

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics2.EventTracker
import app.config.ConfigLoader
import app.savedstate.SavedStateSupport
import app.sticker.api.OnlinePackApi
import app.util.CollectionUtils
import app.util.StringUtils
import app.util2.Logger
import app.dalvero.StickerPackManager
import ads.callback.ListCallback
import app.AppContext as StickerContext
import com.bratelio.sticker.moudle.detail.PackListAdapter.PacksState
import com.bratelio.sticker.moudle.detail.PackListAdapter.WaPacks
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import sticker.cloud.StickerSettings
import sticker.cloud.UgcPackHelper
import sticker.helper.DownloadHelper
import sticker.helper.WhatsAppHelper
import wapack.PackInfo

class PackDetailViewModel : ViewModel() {

    private var savedState: Any? = null

    private val _pendingResult = MutableStateFlow<Any?>(null)
    private val _stickerListState = MutableStateFlow(StickerState.StickerListState(mutableListOf(), false))
    private val _stickerFlags =
        MutableStateFlow(StickerState.StickerFlags(false, false, false))
    private val _refreshSignal = MutableSharedFlow<Any>()
    private val _reloadSignal = MutableSharedFlow<Any>()
    private val _packListState = MutableStateFlow<PackListAdapter>(PacksState(mutableListOf()))
    private val _allowSearchEvents = MutableSharedFlow<Boolean>()
    private val _messageEvents = MutableSharedFlow<String?>()
    private val _downloadStateEvents = MutableSharedFlow<DownloadHelper.DownloadState>()
    private val _loadingEvents = MutableSharedFlow<Boolean>()
    val relatedLiveData: MutableLiveData<PackListAdapter> =
        MutableLiveData<PackListAdapter>(PacksState(mutableListOf()))
    val waAppInstalled = MutableStateFlow(false)

    var packId: String? = null
    var portal: String? = null

    var stickerPack: StickerPack? = null

    var onlineStickerPack: OnlineStickerPack? = null
        set(value) {
            // A valid online pack is marked in StickerContext under "pack_<identifier>_valid".
            // onCleared removes only the key of the pack held at that time.
            field = value
            if (value?.isValid == true) {
                StickerContext.put("pack_" + value.identifier + "_valid", true)
            }
        }
    var isLoaded: Boolean = false
        private set

    override fun onCleared() {
        super.onCleared()
        onlineStickerPack?.let {
            StickerContext.remove("pack_" + it.identifier + "_valid")
        }
    }

    fun loadPackRelatedLiveData() {
        EventTracker.logEvent("PackDetail_Load_Related")
        viewModelScope.launch {
            internalPackRelated()
                .catch {
                }
                .collect {
                    // Each item replaces the LiveData value, so one load can show PacksState and
                    // then WaPacks.
                    relatedLiveData.value = it
                }
        }
    }

    private fun randomWaPacks(): List<PackInfo> {
        // This requests three random local packs, leaving out this pack's id, then drops the
        // flagged ones.
        return StickerPackManager.loadRandomPacks(3, packId ?: "", -1).filterNot {
            isPackFlagged(it.identifier)
        }
    }

    private fun packIdentifier(): String {
        return stickerPack?.identifier ?: (onlineStickerPack?.identifier ?: "")
    }

    private fun internalPackRelated(): Flow<PackListAdapter> = callbackFlow {
        Logger.log("PackDetailViewModel", "internalPackRelated: ")
        Logger.log("PackDetailViewModel", "portal is $portal")
        if (StringUtils.isSameText(portal, "editor")) {
            Logger.log("PackDetailViewModel", "load related cancel  reason: portal is editor")
            return@callbackFlow
        }

        var result: List<PackInfo> = emptyList()
        val limitCount = ConfigLoader.getInstance().remoteConfigWaCountLimit
        //wa 表情少于 limitCount 从线上拉取
        if (StickerSettings.isPackLocalEnabled() && !CollectionUtils.isNullOrEmpty(
                randomWaPacks().also {
                    result = it
                }) && result.size >= limitCount
        ) {
            // wa packs full
            trySend(WaPacks(result))
            Logger.log("PackDetailViewModel", "internalPackRelated: waCount = ${result.size}")
            return@callbackFlow
        }
        val waCount = result.size.toLong()
        Logger.log("PackDetailViewModel", "internalPackRelated: waCount = $waCount")
        //请求线上表情包
        var callback: ListCallback<OnlineStickerPack>? = object : ListCallback<OnlineStickerPack> {
            override fun onRefresh(items: List<OnlineStickerPack>) {}
            // Online packs are sent before any local ones, so the collector sees PacksState before
            // WaPacks. Closing the channel ends the flow after this single response.
            override fun onLoad(hasMore: Boolean, page: Boolean, items: List<OnlineStickerPack>) {
                val data = items.filterNot { isPackFlagged(it.identifier) }
                trySend(PacksState(data))
                if (waCount > 0) {
                    trySend(WaPacks(result))
                }
                Logger.log(
                    "PackDetailViewModel",
                    "internalPackRelated: dataSucceed  remoteSize = ${CollectionUtils.sizeOf(data)}"
                )
                channel.close()
            }

            // The local packs, if any, are still delivered when the online request fails.
            override fun onFail(items: List<OnlineStickerPack>, msg: String) {
                Logger.log("PackDetailViewModel", "internalPackRelated: onFailed ")
                if (waCount > 0) {
                    trySend(WaPacks(result))
                }
                channel.close()
            }
        }

        // An online pack uses its own identifier. A local pack gets a "local_" prefix unless its
        // flags mark it as UGC.
        val identifier = when {
            null != onlineStickerPack -> onlineStickerPack!!.identifier
            null != stickerPack -> {
                val isUgcPack: Boolean = UgcPackHelper.getPackFlags(packIdentifier()).first
                if (isUgcPack) stickerPack!!.identifier else "local_" + stickerPack!!.identifier
            }
            else -> "local_unknown"
        }
        OnlinePackApi.loadOnlinePacksLegacy(
            hashCode().toString(),
            "OnLoad",
            true,
            false,
            130,
            "",
            identifier,
            waCount,
            false,
            callback
        )
        // drop the callback reference once the flow is closed
        awaitClose { callback = null }
    }

    private fun isPackFlagged(id: String?): Boolean {
        // A null id falls back to the current pack's identifier, and a null flag counts as not
        // flagged.
        return UgcPackHelper.getPackFlags(id ?: packIdentifier()).second ?: false
    }


    fun recheckWAAppStatus() {
        viewModelScope.launch {
            // The install check runs on the IO dispatcher, and its result is emitted back in
            // viewModelScope.
            val isAppInstalled = withContext(Dispatchers.IO) {
                WhatsAppHelper.isWaToDownloadEnabled(true)
            }
            waAppInstalled.emit(isAppInstalled)
        }
    }

    fun saveState(outState: Bundle) {
        // The online pack is saved in preference to the local one when both are set.
        val state = onlineStickerPack ?: stickerPack
        SavedStateSupport.save(outState, state)
    }


    fun restoreState(savedInstanceState: Bundle?) {
        savedState = SavedStateSupport.restore(savedInstanceState)
    }

    companion object
}
