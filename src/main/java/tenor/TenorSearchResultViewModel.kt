/*
 * Runs paged Tenor keyword searches and publishes progress through three flows. search starts one
 * job at a time in viewModelScope. nextPos carries the cursor from one call to the next, so
 * load-more calls carry on from the last page, while the pull and resume portals restart from the
 * first page.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import app.util2.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSearchResultViewModel : ViewModel() {

    companion object {
        private const val TAG = "TenorSearchResultViewModel"
    }

    private var nextPos: String? = null
    private var searchJob: Job? = null
    private val repository = TenorRepository()
    private val pageSize = 20
    val resultsFlow = MutableStateFlow<SearchResult?>(null)
    val loadingFlow = MutableStateFlow(false)

    // 0 initial, 2 searching, 3 failed, 1 / 4 finished with / without a next page
    val stateFlow = MutableStateFlow<Int>(0)

    fun search(keyword: String, portal: String) {
        Logger.log(TAG, "search: keyword=$keyword;portal=$portal")
        // Pull-to-refresh and resume drop the cursor so the first page is fetched.
        if (portal == "OnPull" || portal == "OnResume") {
            nextPos = null
            searchJob?.cancel()
        } else if (searchJob?.isActive == true) {
            return
        }
        searchJob = viewModelScope.launch {
            if (portal != "OnLoadMore") {
                loadingFlow.emit(true)
            }
            stateFlow.emit(2)
            // On failure nextPos is left as it was, so a retry asks for the same page again.
            repository.search(keyword, nextPos, pageSize).catch {
                loadingFlow.emit(false)
                stateFlow.emit(3)
                resultsFlow.emit(SearchResult.Error(it))
            }.collect {
                loadingFlow.emit(false)
                val results = it.results ?: listOf()
                // A missing or blank cursor becomes null, which marks the last page: for example,
                // an empty next gives state 4 instead of 1.
                nextPos = it.next?.let { if (it.isNullOrBlank()) null else it }
                stateFlow.emit(if (nextPos == null) 4 else 1)
                resultsFlow.emit(SearchResult.Success(results, portal))
            }
        }
    }
}
