package pgc.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.artist.ArtistListCallback
import app.suggest.PgcListApiHelper
import app.util.StringUtils
import app.util2.Logger
import com.bratelio.sticker.pojo.SearchArtistEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.helper.UserFollowHelper

class PgcListViewModel : ViewModel() {
    val artists = MutableSharedFlow<List<SearchArtistEntity>?>()

    /**
     * Empty means start from the first page; otherwise it holds the id of the last artist kept.
     */
    private var cursor = ""

    // Bumped on each refresh so that replies to earlier requests leave the cursor alone.
    private var requestGeneration = 0

    // Removes artists whose ids are in the reported user list.
    private fun MutableList<SearchArtistEntity>?.filterBlockedArtists(): MutableList<SearchArtistEntity>? {
        // A null page passes through, so collectors may receive null.
        if (this == null) {
            return null
        }
        val reportedUserIds = UserFollowHelper.getReportedUserIds()
        val blockedArtists =
            filter { reportedUserIds.contains(it.id) }.toMutableList()
        removeAll(blockedArtists)
        return this@filterBlockedArtists
    }

    fun fetchArtists(isRefresh: Boolean) {
        if (isRefresh) {
            cursor = ""
            requestGeneration++
        }
        val generation = requestGeneration
        // An empty cursor on load-more means no page has set one yet or the last page came back
        // empty.
        if (!isRefresh && StringUtils.isEmpty(cursor)) {
            Logger.log("PgcListViewModel", "don't need to load more!")
            viewModelScope.launch { artists.emit(emptyList()) }
            return
        }
        PgcListApiHelper.loadSuggestedUsers(cursor, object : ArtistListCallback() {
            override fun onError() {
                super.onError()
                viewModelScope.launch(Dispatchers.IO) {
                    artists.emit(emptyList())
                }
                Logger.log("PgcListViewModel", "fetch artist list error")
            }

            override fun onSuccess(artists: List<SearchArtistEntity>?) {
                super.onSuccess(artists)
                viewModelScope.launch(Dispatchers.IO) {
                    val list = artists?.toMutableList().filterBlockedArtists()
                    // Uses the filtered list, so a page where every artist is blocked ends paging.
                    withContext(Dispatchers.Main) {
                        if (generation == this@PgcListViewModel.requestGeneration) {
                            this@PgcListViewModel.cursor =
                                if (!list.isNullOrEmpty()) list.last().id!! else ""
                        }
                    }
                    this@PgcListViewModel.artists.emit(list)
                }
            }
        })
    }
}
