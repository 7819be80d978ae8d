/*
 * Holds the state of the pack detail page. loadPack reads a pack id from the saved-state handle or
 * a fallback id, then loads the device copy and the online copy on the IO dispatcher. After that
 * it refreshes the detail, sticker list, operation state and related packs. Results go out as
 * shared flows. Replayed flows (detail, operation, stickers, related) hand their latest value to a
 * new collector, while buffered flows (download, upload, helper, loading, share) carry one-off
 * events. Download and upload each register a listener on the StickerCore manager that filters by
 * pack identifier and replaces any earlier one of its kind; onCleared unregisters both.
 */
package com.bratelio.sticker.moudle.detail

import android.os.Bundle
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import ad.manager.AdManager
import ads.events.NoOpListener
import app.ad2.AdConfig
import app.sticker.model.StickerWrapper
import com.bratelio.sticker.pack.StickerPackLoader
import com.calrolin.uc.UserCenter
import prefs.Preferences
import state.UploadState
import sticker.cloud.PackListener
import sticker.cloud.StickerCore
import sticker.helper.LocalPackChecker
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
import app.AppContext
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

class PackDetailViewModel() : ViewModel() {

    /**
     * Null when the no-argument constructor is used; loadPack then falls back to preLocalId.
     */
    private var savedStateHandle: SavedStateHandle? = null

    /** Used by the default factory: the handle carries the starting intent's extras. */
    constructor(handle: SavedStateHandle) : this() {
        savedStateHandle = handle
    }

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
    /**
     * Starts as an empty PacksState so observers get a list before any related load finishes; only
     * loadPackRelatedLiveData updates it.
     */
    val relatedLiveData: MutableLiveData<PackListAdapter> =
        MutableLiveData<PackListAdapter>(PacksState(mutableListOf()))
    /**
     * Set by recheckWAAppStatus; as a StateFlow it does not re-notify collectors when the same
     * value is emitted again.
     */
    val waAppInstalled = MutableStateFlow(false)

    var packId: String? = null
    var portal: String? = null

    var stickerPack: StickerPack? = null

    var onlineStickerPack: OnlineStickerPack? = null
        set(value) {
            // A valid online pack is marked in AppContext under "pack_<identifier>_valid".
            // onCleared removes only the key of the pack held at that time.
            field = value
            // Only a pack with isValid == true writes a key; assigning a new pack does not remove
            // the key written for the previous one.
            if (value?.isValid == true) {
                AppContext.put("pack_" + value.identifier + "_valid", true)
            }
        }
    /**
     * Becomes true only after both loads in loadPack return; the private setter keeps it from
     * being reset from outside.
     */
    var isLoaded: Boolean = false
        private set


    // ---- PackDetail2Activity: the pack shown, its download/add, upload and ads ----

    private val _detailState = MutableSharedFlow<PackDetailUiState.DetailUIState>(replay = 1)
    val detailState: Flow<PackDetailUiState.DetailUIState> get() = _detailState
    private val _operationState = MutableSharedFlow<PackDetailUiState.OperationState>(replay = 1)
    val operationState: Flow<PackDetailUiState.OperationState> get() = _operationState
    /**
     * With extraBufferCapacity, tryEmit succeeds without suspending while collectors lag; with no
     * collector the event is dropped, since there is no replay.
     */
    private val _uploadState = MutableSharedFlow<PackDetailUiState.UploadState>(extraBufferCapacity = 8)
    val uploadState: Flow<PackDetailUiState.UploadState> get() = _uploadState
    private val _downloadState = MutableSharedFlow<PackDetailUiState.DownloadState>(extraBufferCapacity = 8)
    val downloadState: Flow<PackDetailUiState.DownloadState> get() = _downloadState
    private val _helperState = MutableSharedFlow<DownloadHelper.DownloadState>(extraBufferCapacity = 8)
    val helperState: Flow<DownloadHelper.DownloadState> get() = _helperState
    private val _loadingMessage = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val loadingMessage: Flow<String> get() = _loadingMessage
    private val _stickers = MutableSharedFlow<List<Uri>>(replay = 1)
    val stickers: Flow<List<Uri>> get() = _stickers
    /**
     * Fires once after a successful public upload from publish.
     */
    private val _shareEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val shareEvent: Flow<Unit> get() = _shareEvent
    /**
     * replay = 2 lets a late collector see both the PacksState and the WaPacks that one related
     * load can send.
     */
    private val _relatedState = MutableSharedFlow<PackListAdapter>(replay = 2)
    val relatedState: Flow<PackListAdapter> get() = _relatedState

    /**
     * Set through setRewarded; it lets one download pass the limit and is cleared as soon as that
     * download proceeds.
     */
    private var rewarded = false
    private var packDeleted = false
    /**
     * Kept so the next download, or onCleared, can unregister it from the shared manager.
     */
    private var downloadListener: PackListener.OnlinePackListener<OnlineStickerPack>? = null
    private var uploadListener: PackListener.StickerPackListener<StickerPack>? = null

    /** The pack id is the extra named by key in the starting intent; the pack is read from the server and the device. */
    fun loadPack(key: String, portal: String?, preLocalId: String?) {
        this.portal = portal
        // The intent extra wins, and preLocalId is used only when the handle is missing or has no
        // value for key. If both are null, nothing loads and isLoaded stays false.
        packId = savedStateHandle?.get<String>(key) ?: preLocalId
        val id = packId ?: return
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                stickerPack = StickerPackLoader.fetchStickerPack(AppContext.getContext(), id)
                // The onlineStickerPack setter runs here on the IO dispatcher, so the valid mark
                // is written before the refreshes.
                onlineStickerPack = OnlinePackApi.loadOnlinePackInfo(id, 5000L)
            }
            // Runs back on the main dispatcher after withContext returns, so every refresh below
            // reads the two packs just set.
            isLoaded = true
            refreshDetail()
            refreshStickerList()
            refreshOperationState()
            refreshRelated()
        }
    }

    /**
     * Emits nothing until at least one pack is known. Online values win field by field: a pack
     * that is only on the device gets its publisher as author name, zero counts, HD type 0 and a
     * cover URI built from its tray image file.
     */
    fun refreshDetail() {
        val online = onlineStickerPack
        val local = stickerPack
        if (online == null && local == null) return
        val author = online?.authorInfo
        _detailState.tryEmit(
            PackDetailUiState.DetailUIState(
                authorName = author?.name ?: local?.publisher ?: "",
                authorId = author?.id,
                packName = online?.name ?: local?.name ?: "",
                downloadCount = online?.getdCount() ?: 0L,
                likeCount = online?.getlCount() ?: 0L,
                shortId = online?.shortId,
                hdType = online?.isHD ?: 0,
                cover = online?.largeTrayImageFile
                    ?: local?.let { StickerPackLoader.getStickerAssetUri(it.identifier, it.trayImageFile).toString() },
                facebook = author?.fbName,
                instagram = author?.insName
            )
        )
    }

    fun refreshStickerList() {
        _stickers.tryEmit(getStickerUris(true))
    }

    fun refreshStickers() {
        refreshStickerList()
    }

    fun refreshRelated() {
        viewModelScope.launch {
            // Errors from the related load are swallowed, so a failure leaves the last related
            // value in place.
            internalPackRelated().catch { }.collect { _relatedState.emit(it) }
        }
    }

    fun refreshOperationState() {
        // ifEmpty { return } leaves the method when neither pack has an identifier, so nothing is
        // emitted.
        val id = packIdentifier().ifEmpty { return }
        viewModelScope.launch {
            val added = withContext(Dispatchers.IO) { LocalPackChecker.isPackAdded(AppContext.getContext(), id) }
            // isDownloaded and isOnline are read after the IO check, so they reflect the packs
            // held at emit time.
            _operationState.emit(PackDetailUiState.OperationState(isDownloaded(), added, isOnline()))
        }
    }

    /** The downloaded pack's stickers, else the online thumbnails; the page asks with all=true for the preview, both give every sticker. */
    fun getStickerUris(all: Boolean = false): List<Uri> {
        val local = stickerPack
        if (local != null) {
            // Device stickers are addressed by pack identifier and image file name through
            // StickerPackLoader.getStickerAssetUri.
            return local.stickers.map { StickerPackLoader.getStickerAssetUri(local.identifier, it.imageFileName) }
        }
        // A sticker without a thumb still yields an entry, so the list has one Uri per online
        // sticker.
        return onlineStickerPack?.stickers?.map { Uri.parse(it.thumb ?: "") } ?: emptyList()
    }

    fun isDownloaded(): Boolean = stickerPack != null

    fun isOnline(): Boolean = onlineStickerPack != null

    /**
     * An isHD of 1 or 2 counts as HD; null or any other value does not.
     */
    fun isHdPack(): Boolean = onlineStickerPack?.isHD.let { it == 1 || it == 2 }

    fun isPackDeleted(): Boolean = packDeleted

    /**
     * Falls back to "PackDetail" when the page was opened without a portal.
     */
    fun getSharePortal(): String = portal ?: "PackDetail"

    fun getDownloadPack(): String? = onlineStickerPack?.name ?: stickerPack?.name

    fun getDownloadCover(): String? = onlineStickerPack?.largeTrayImageFile

    fun setRewarded(rewarded: Boolean) {
        this.rewarded = rewarded
    }

    fun onWAConnected() {
        refreshOperationState()
    }

    /**
     * Past the free download count (two more once signed in) an unpaid user gets LIMIT, the
     * reward dialog, unless a reward was earned; a pro user has no limit.
     */
    fun download(activity: FragmentActivity) {
        val pack = onlineStickerPack ?: return
        // Worked example: with a free count of 5, a signed-in user gets a threshold of 7. An
        // unpaid user with download_count 7 then gets LIMIT, while one with 6 goes on to download.
        var threshold = ConfigLoader.getInstance().freeDownloadCount
        if (UserCenter.getInstance().isLoggedIn) {
            threshold += 2
        }
        if (!rewarded && ConfigLoader.getInstance().isDownloadLimitEnabled && !UserCenter.getInstance().isProUser
            && Preferences.getInstance().getLong("download_count") >= threshold
        ) {
            _downloadState.tryEmit(PackDetailUiState.DownloadState(PackDetailUiState.DownloadStatus.LIMIT))
            return
        }
        // The reward is spent once the download goes ahead, so the next download is checked
        // against the limit again.
        rewarded = false
        // The previous listener is removed first, so repeated downloads do not stack listeners
        // that each emit states.
        downloadListener?.let { StickerCore.getInstance().manager.removeListener(it) }
        val listener = object : PackListener.OnlinePackListener<OnlineStickerPack> {
            // The manager reports every pack, and accept keeps only events for this pack's
            // identifier.
            override fun accept(p: OnlineStickerPack?) = p != null && p.identifier == pack.identifier
            override fun onStart2(p: OnlineStickerPack?) {
                _downloadState.tryEmit(PackDetailUiState.DownloadState(PackDetailUiState.DownloadStatus.START))
                // START and CONNECT are sent back to back from the same start callback.
                _downloadState.tryEmit(PackDetailUiState.DownloadState(PackDetailUiState.DownloadStatus.CONNECT))
            }
            override fun onProgress(p: OnlineStickerPack?, progress: Long, total: Long) {}
            override fun onDownloadSuccess(p: OnlineStickerPack, local: StickerPack?) {
                // The counter grows only on success, so failed downloads do not count toward the
                // limit.
                Preferences.getInstance().increment("download_count")
                StickerWrapper.create(p, true).save(null)
                // When the callback gives no local pack, the pack is read back from the device by
                // identifier.
                stickerPack = local ?: StickerPackLoader.fetchStickerPack(AppContext.getContext(), p.identifier)
                _downloadState.tryEmit(PackDetailUiState.DownloadState(PackDetailUiState.DownloadStatus.SUCCESS))
                refreshStickerList()
                refreshOperationState()
            }
            override fun onDownloadFailed(p: OnlineStickerPack?) {
                _downloadState.tryEmit(PackDetailUiState.DownloadState(PackDetailUiState.DownloadStatus.FAIL))
            }
            override fun onError(p: OnlineStickerPack?, error: Throwable?) {
                Logger.warn("PackDetailViewModel", error)
                // Errors go to helperState as OOPS, not to downloadState as FAIL.
                _helperState.tryEmit(DownloadHelper.DownloadState.OOPS)
            }
            override fun onPermissionDenied(p: OnlineStickerPack?) {
                // A denied permission is reported to the page the same way as a failed download.
                onDownloadFailed(p)
            }
        }
        downloadListener = listener
        StickerCore.getInstance().manager.addListener(listener)
        StickerCore.getInstance().manager.downloadPack(activity, pack)
    }

    fun retryDownload(activity: FragmentActivity) {
        download(activity)
    }

    fun addToWhatsApp(activity: FragmentActivity) {
        val pack = stickerPack ?: return
        WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, portal)
    }

    /** Uploads the local pack as a public pack; its states go to uploadState. */
    fun publish(activity: FragmentActivity) {
        val pack = stickerPack ?: return
        // false selects a public upload; every status is forwarded, and only SUCCESS also triggers
        // the share event.
        upload(activity, pack, false) { status, progress, total ->
            _uploadState.tryEmit(PackDetailUiState.UploadState(status, progress, total))
            if (status == PackDetailUiState.UploadStatus.SUCCESS) {
                _shareEvent.tryEmit(Unit)
            }
        }
    }

    /** Uploads the local pack as a private pack (a share link only), as a flow of its states. */
    fun uploadPrivatePack(activity: FragmentActivity): Flow<UploadState> = callbackFlow {
        val pack = stickerPack
        if (pack == null) {
            // Closing without sending makes the collector complete with no states when there is no
            // local pack.
            close()
            return@callbackFlow
        }
        upload(activity, pack, true) { status, _, _ ->
            when (status) {
                PackDetailUiState.UploadStatus.START -> trySend(UploadState.Uploading)
                // SUCCESS and FAIL close the channel and end the flow; PROGRESS and any other
                // status send nothing.
                PackDetailUiState.UploadStatus.SUCCESS -> { trySend(UploadState.Success); close() }
                PackDetailUiState.UploadStatus.FAIL -> { trySend(UploadState.Failed); close() }
                else -> {}
            }
        }
        // Keeps the flow open until an upload callback closes it or the collector cancels.
        awaitClose { }
    }

    /**
     * Shared by publish and uploadPrivatePack. Only one upload listener is held at a time, so
     * starting a second upload removes the first upload's listener.
     */
    private fun upload(
        activity: FragmentActivity,
        pack: StickerPack,
        isPrivate: Boolean,
        onState: (PackDetailUiState.UploadStatus, Long, Long) -> Unit
    ) {
        uploadListener?.let { StickerCore.getInstance().manager.removeListener(it) }
        val listener = object : PackListener.EmptyStickerPackListener() {
            override fun accept(p: StickerPack?) = p != null && p.identifier == pack.identifier
            override fun onStart2(p: StickerPack?) = onState(PackDetailUiState.UploadStatus.START, 0, 0)
            override fun onProgress(p: StickerPack?, progress: Long, total: Long) =
                onState(PackDetailUiState.UploadStatus.PROGRESS, progress, total)
            override fun onUploadSuccess(p: StickerPack?, online: OnlineStickerPack?) {
                // A returned online pack replaces the current one through its setter, and
                // refreshDetail then shows its counts and author.
                if (online != null) onlineStickerPack = online
                onState(PackDetailUiState.UploadStatus.SUCCESS, 0, 0)
                refreshDetail()
            }
            override fun onUploadFailed(p: StickerPack?) = onState(PackDetailUiState.UploadStatus.FAIL, 0, 0)
            override fun onError(p: StickerPack?, error: Throwable?) = onState(PackDetailUiState.UploadStatus.FAIL, 0, 0)
        }
        uploadListener = listener
        StickerCore.getInstance().manager.addListener(listener)
        StickerCore.getInstance().manager.uploadPack(activity, pack, isPrivate, false, portal)
    }

    fun deletePack(activity: FragmentActivity) {
        val pack = stickerPack ?: return
        viewModelScope.launch {
            // If the delete fails, packDeleted stays false and the local pack is kept; on success,
            // clearing stickerPack makes isDownloaded false.
            packDeleted = withContext(Dispatchers.IO) { StickerPackLoader.deleteStickerPack(activity.applicationContext, pack) }
            if (packDeleted) {
                stickerPack = null
            }
        }
    }

    fun loadBannerAd(listener: NoOpListener) = loadAd("pdb1", listener)

    fun loadRewardAd(listener: NoOpListener) = loadAd("pdr1", listener)

    fun loadUnlockAd(listener: NoOpListener) = loadAd("pac1", listener)

    /**
     * The three ad loaders differ only in placement id; the listener is set on the ad info before
     * the preload is requested.
     */
    private fun loadAd(pid: String, listener: NoOpListener) {
        val info = AdConfig.getAdInfo(pid)
        AdManager.getInstance().setListener(info, listener)
        AdManager.getInstance().preload(info)
    }

    fun pauseBannerAd(listener: NoOpListener) {
        // Only detaches the listener from AdManager.
        AdManager.getInstance().removeListener(listener)
    }

    fun removeAdListeners(vararg listeners: NoOpListener) {
        listeners.forEach { AdManager.getInstance().removeListener(it) }
    }

    /**
     * Unregistering both listeners stops the shared manager from calling back into this ViewModel.
     * Only the valid mark of the pack held now is removed.
     */
    override fun onCleared() {
        super.onCleared()
        downloadListener?.let { StickerCore.getInstance().manager.removeListener(it) }
        uploadListener?.let { StickerCore.getInstance().manager.removeListener(it) }
        onlineStickerPack?.let {
            AppContext.remove("pack_" + it.identifier + "_valid")
        }
    }

    /**
     * Same source as refreshRelated, but it logs an analytics event and posts into
     * relatedLiveData.
     */
    fun loadPackRelatedLiveData() {
        EventTracker.logEvent("PackDetail_Load_Related")
        viewModelScope.launch {
            internalPackRelated()
                .catch {
                }
                .collect {
                    relatedLiveData.value = it
                }
        }
    }

    private fun randomWaPacks(): List<PackInfo> {
        // Asks for three random packs, passing packId or an empty id, and drops flagged ones, so
        // fewer than three can come back.
        return StickerPackManager.loadRandomPacks(3, packId ?: "", -1).filterNot {
            isPackFlagged(it.identifier)
        }
    }

    private fun packIdentifier(): String {
        // The device identifier is preferred over the online one; the result is empty when neither
        // pack is held.
        return stickerPack?.identifier ?: (onlineStickerPack?.identifier ?: "")
    }

    /**
     * Closes with nothing for the editor portal. When local packs are enabled and at least
     * limitCount unflagged ones are found, it sends only WaPacks. Otherwise it requests online
     * packs and sends their PacksState, followed by WaPacks if any local packs were found. On
     * failure it sends only that WaPacks, so at most two values come out per load.
     */
    private fun internalPackRelated(): Flow<PackListAdapter> = callbackFlow {
        Logger.log("PackDetailViewModel", "internalPackRelated: ")
        Logger.log("PackDetailViewModel", "portal is $portal")
        if (StringUtils.isSameText(portal, "editor")) {
            Logger.log("PackDetailViewModel", "load related cancel  reason: portal is editor")
            close()
            return@callbackFlow
        }

        var result: List<PackInfo> = emptyList()
        val limitCount = ConfigLoader.getInstance().remoteConfigWaCountLimit
        //wa 表情少于 limitCount 从线上拉取
        if (StickerSettings.isPackLocalEnabled() && !CollectionUtils.isNullOrEmpty(
                randomWaPacks().also {
                    // result is assigned even when the size check then fails. Example: with
                    // limitCount 3 and two packs found, it falls through with waCount 2. When
                    // local packs are disabled, the call is skipped and waCount is 0.
                    result = it
                }) && result.size >= limitCount
        ) {
            // wa packs full
            trySend(WaPacks(result))
            Logger.log("PackDetailViewModel", "internalPackRelated: waCount = ${result.size}")
            close()
            return@callbackFlow
        }
        // waCount is passed to the online request as well as gating the extra WaPacks sends.
        val waCount = result.size.toLong()
        Logger.log("PackDetailViewModel", "internalPackRelated: waCount = $waCount")
        //请求线上表情包
        var callback: ListCallback<OnlineStickerPack>? = object : ListCallback<OnlineStickerPack> {
            override fun onRefresh(items: List<OnlineStickerPack>) {}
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

            override fun onFail(items: List<OnlineStickerPack>, msg: String) {
                Logger.log("PackDetailViewModel", "internalPackRelated: onFailed ")
                if (waCount > 0) {
                    trySend(WaPacks(result))
                }
                channel.close()
            }
        }

        // Prefers the online identifier. A device-only pack keeps its raw identifier when it is
        // flagged as UGC and gets the "local_" prefix otherwise; with no pack, "local_unknown" is
        // used.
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
        // A null id falls back to this page's pack identifier; a missing second flag counts as not
        // flagged.
        return UgcPackHelper.getPackFlags(id ?: packIdentifier()).second ?: false
    }


    fun recheckWAAppStatus() {
        viewModelScope.launch {
            val isAppInstalled = withContext(Dispatchers.IO) {
                WhatsAppHelper.isWaToDownloadEnabled(true)
            }
            waAppInstalled.emit(isAppInstalled)
        }
    }

    fun saveState(outState: Bundle) {
        // The online pack is saved in preference to the local one; when neither is held, null is
        // passed.
        val state = onlineStickerPack ?: stickerPack
        SavedStateSupport.save(outState, state)
    }


    fun restoreState(savedInstanceState: Bundle?) {
        savedState = SavedStateSupport.restore(savedInstanceState)
    }

    companion object
}
