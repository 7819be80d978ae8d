/*
 * Loads trending results page by page and publishes a loading flag, a footer code and the latest
 * result through state flows. loadTrending keeps the paging token between calls; a pull or resume
 * clears it and cancels any running load, while other portals are dropped if a load is still
 * active.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.util2.Logger

class TenorTrendingViewModel : ViewModel() {
    private val repository = TenorRepository()
    /**
     * Token from the last response; null requests the first page.
     */
    private var nextToken: String? = null
    private var loadJob: Job? = null

    val loadingState= MutableStateFlow(false)
    val countState= MutableStateFlow(0)
    val resultState = MutableStateFlow<TrendingResult?>(null)

    fun loadTrending(portal: String) {
        Logger.d("TenorTrendingViewModel", "trending: $portal")

        // A pull or resume starts the list again from the first page
        if (portal == "OnPull" || portal == "OnResume") {
            nextToken = null
            loadJob?.cancel()
        } else if (loadJob?.isActive == true) {
            return
        }
        loadJob = viewModelScope.launch {
            // Load-more keeps the full loading indicator off.
            if(portal != "OnLoadMore"){
                loadingState.emit(true)
            }

            countState.emit(2)
            val asyncFlow = repository.trending(
                nextToken,
                20
            ).catch {
                loadingState.emit(false)
                countState.emit(3)

                resultState.emit(TrendingResult.Error(it))
            }

            asyncFlow.collect {
                loadingState.emit(false)

                val dataList = it.results.orEmpty()
                // A blank token counts as none, so a last page yields footer code 4 instead of 1.
                nextToken = it.next?.takeUnless { str -> str.isBlank() }

                val foot = if ( nextToken!=null) 1 else 4
                countState.emit(foot)
                resultState.emit(TrendingResult.Success(dataList, portal))
            }
        }
    }

    companion object
}
