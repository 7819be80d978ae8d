/*
 * Backs the style picker with a paged list of maker styles and a random pick from styles the
 * repository already holds. Both read from the same lazily created repository, and the paging
 * source shares the keyword field.
 */
package maker.style

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.maker.styles.StyleListPagingSource
import app.maker.styles.StyleListRepository
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MakerStyleViewModel : ViewModel() {

    private val tag = "MakerStyleVm"

    private val repository by lazy { StyleListRepository() }

    /**
     * Pages hold 18 items, and cachedIn keeps loaded pages for new collectors while the ViewModel
     * lives. Each new paging source receives the current keyword and a callback that writes it
     * back.
     */
    private val pagingFlow = Pager(
        config = PagingConfig(pageSize = 18),
        pagingSourceFactory = {
            StyleListPagingSource(repository, keyword) {
                // The factory runs only when the flow is collected, so keyword is initialised by
                // then even though it is declared below.
                keyword = it
            }
        }
    ).flow.cachedIn(viewModelScope)

    fun getPagingFlow(): Flow<PagingData<MakerStyleEntity>> = pagingFlow

    var keyword: String? = null

    fun loadStyles() {
        // Runs in GlobalScope, so the load outlives the ViewModel. It takes only the first
        // emission for an empty keyword, and runCatching swallows any failure.
        GlobalScope.launch(Dispatchers.IO) {
            runCatching {
                repository.loadStyleFlow("").first()
            }
        }
    }

    fun getRandomStyle(): MakerStyleEntity? {
        // Null until loadStyles has brought a page of styles.
        return repository.styles.randomOrNull()
    }

}
