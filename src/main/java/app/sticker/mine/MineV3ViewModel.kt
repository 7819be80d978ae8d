/*
 * Backs a profile screen with observable state. It holds a cached paging flow of downloaded items,
 * a user-info flow and a flow of locally downloaded stickers. fetchUserInfo and
 * getDownloadStickers each launch a coroutine in viewModelScope and emit into their flows. Until
 * they are called, the flows hold their initial values. The remote user loaded by fetchUserInfo is
 * cached in a private field and reused by later calls.
 */
package app.sticker.mine

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.AppContext
import app.talraro.TalraRoDownloadPagingSource
import app.sticker.api.UserApi
import prefs.Preferences
import app.util.StringUtils
import app.util2.Logger
import com.calrolin.uc.User
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.update.model.LocalStickerEntity
import com.bratelio.sticker.pojo.StickerPack
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.LocalStickerHelper

class MineV3ViewModel : ViewModel() {
    /**
     * Last successfully loaded remote user; it is written from an IO coroutine and survives failed
     * reloads.
     */
    private var user :User?=null

    private val refreshFlag = MutableStateFlow(false)

    /**
     * cachedIn(viewModelScope) keeps loaded pages for new collectors while the ViewModel lives;
     * the factory builds a fresh paging source on each invalidation.
     */
    val pagingFlow = Pager(
        config = PagingConfig(
            pageSize = 20,
            prefetchDistance = 5,
            enablePlaceholders = false,
        ),
        pagingSourceFactory = {
            TalraRoDownloadPagingSource()
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Seeded from UserCenter at construction with all counts at 0, so observers get a value before
     * fetchUserInfo runs.
     */
    val userInfoFlow = MutableStateFlow(
        MineUserInfo(
            UserCenter.getInstance().isLoggedIn,
            UserCenter.getInstance().currentUser,
        )
    )
    /**
     * Only ever set to true here, by getDownloadStickers when it finds at least one downloaded
     * name.
     */
    val refreshFlow by lazy {
        MutableStateFlow(false)
    }
    val downloadedStickersFlow by lazy {
        MutableStateFlow<List<LocalStickerEntity>>(mutableListOf())
    }

    /**
     * Every download name read by getDownloadStickers is added; as a set it holds each name once
     * across repeated calls.
     */
    val fetchedIds = hashSetOf<String>("")

    data class MineUserInfo(
        val login: Boolean,
        val user: User,
        val stickerCount:Int = 0,
        val packCount:Int = 0,
        val followerCount: Int = 0,

    )

    /**
     * Returns null without a network call when the id is blank or equals "fake_id". Any Throwable
     * from loadUser also yields null, so callers cannot tell a failure from an absent user.
     */
    private suspend fun fetchUser():User? {
        val userId: String? = UserCenter.getInstance().userId
        if (userId.isNullOrBlank() || "fake_id" == userId) {
            return null
        }
        return withContext(Dispatchers.IO) {
            try {
                UserApi.loadUser(userId!!, false, 101000L)
            } catch (t: Throwable) {
                null
            }
        }
    }

    fun fetchUserInfo(){
        viewModelScope.launch(Dispatchers.IO) {
            Logger.d("MineV3ViewModel","fetchUserInfo")
            // This count becomes stickerCount; packCount and followerCount keep their default 0 in
            // every emission.
            val count = LocalStickerHelper.getVisibleLocalStickerCount()
            val localUser = UserCenter.getInstance().currentUser
            val login = UserCenter.getInstance().isLoggedIn
            if (login) {
                // keep the previously fetched user when loading fails
                this@MineV3ViewModel.user = fetchUser() ?: this@MineV3ViewModel.user
            }
            val preOnlineUser: User? = this@MineV3ViewModel.user
            preOnlineUser?.let {
                Logger.d("MineV3ViewModel","preOnlineUser let")
                // With this flag set, local values override the remote copy in place. Because the
                // cached user object is mutated, the overrides persist for later calls. Name,
                // photo and background are copied only when the local value is non-empty and
                // differs.
                if (UserCenter.getInstance().needUseLocalInfo()) {
                    Logger.d("MineV3ViewModel","needUseLocalUserInfo")
                    if (!StringUtils.isSameText(
                            it.name,
                            localUser.name
                        ) && !StringUtils.isEmpty(localUser.name)
                    ) {
                        Logger.d("MineV3ViewModel","set local : ${localUser.name}")
                        it.name = localUser.name
                    }
                    if (!StringUtils.isSameText(
                            it.photoUrl,
                            localUser.photoUrl
                        ) && !StringUtils.isEmpty(
                            localUser.photoUrl
                        )
                    ) {
                        Logger.d("MineV3ViewModel","set local : ${localUser.photoUrl}")
                        it.photoUrl = localUser.photoUrl
                    }
                    if (!StringUtils.isSameText(
                            it.pgcBackground,
                            localUser.pgcBackground
                        ) && !StringUtils.isEmpty(
                            localUser.pgcBackground
                        )
                    ) {
                        Logger.d("MineV3ViewModel","set local : ${localUser.pgcBackground}")
                        it.pgcBackground = localUser.pgcBackground
                    }
                    // Unlike the fields above, website is copied whenever it differs, even when
                    // the local value is empty.
                    if (!StringUtils.isSameText(
                            it.website,
                            localUser.website
                        )
                    ) {
                        //可能为空，但是也同步
                        Logger.d("MineV3ViewModel","set local : ${localUser.website}")
                        it.website = localUser.website
                    }
                }
            }
            // A logged-in user with no remote copy falls back to the local user. For example, if
            // the first load fails and nothing was cached, the local user is shown. The `!!`
            // requires currentUser to be non-null here.
            val u = if (login && user != null) user else localUser
            userInfoFlow.emit(MineUserInfo(login,u!!,count))
        }
    }

    fun getDownloadStickers() {
        viewModelScope.launch {
            val stickers = withContext(Dispatchers.IO) {
                // Names are reversed here and again before returning, so the emitted list keeps
                // the stored order.
                val downloadNames = Preferences.getInstance().getArray("OnlineStickersDownloaded")
                    .toMutableList()
                fetchedIds.addAll(downloadNames)
                Logger.d("MineV3ViewModel","download: $downloadNames")
                downloadNames.reverse()
                Logger.d("MineV3ViewModel"," localId : $downloadNames")
                val localStickers = mutableListOf<LocalStickerEntity>()
                val showIds = hashSetOf<String>()
                for (downloadName in downloadNames){
                    // ".webp" is stripped and then appended, so both "a" and "a.webp" map to the
                    // file "a.webp" under filesDir, with the display name "a".
                    val localId = downloadName.replace(
                        ".webp",
                        ""
                    ) + ".webp"
                    val name = downloadName.replace(
                        ".webp",
                        ""
                    )
                    val downloadFile = File(
                        AppContext.get().filesDir,
                        localId
                    )
                    localStickers.add(
                        LocalStickerEntity(
                            Uri.fromFile(downloadFile),
                            name,
                            false
                        )
                    ).also {
                        showIds.add(downloadName)
                    }
                }
                if (localStickers.isNotEmpty()){
                    // This is emitted from the IO block, before the sticker list is published
                    // below.
                    refreshFlow.emit(true)
                }
                localStickers.reverse()
                return@withContext localStickers
            }
            // The emission runs after withContext returns, on viewModelScope's dispatcher rather
            // than IO.
            downloadedStickersFlow.emit(stickers)
        }
    }

}
