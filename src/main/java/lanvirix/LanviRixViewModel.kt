/*
 * Exposes a paged list of LanviRixEntity. The Pager factory reads keyword each time it makes a new
 * paging source, so a new keyword applies only to the next source. cachedIn keeps loaded pages in
 * viewModelScope for every collector.
 */
package lanvirix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.anim.entity.LanviRixEntity
import kotlinx.coroutines.flow.Flow
import app.maker.paging.LanviRixListPagingSource
import maker.meme.MemeRepository

class LanviRixViewModel : ViewModel() {

    var keyword: String? = null

    private val repository by lazy {
        MemeRepository()
    }

    /**
     * Each page asks for 18 items.
     */
    val pagingFlow: Flow<PagingData<LanviRixEntity>> = Pager(PagingConfig(pageSize = 18)) {
        LanviRixListPagingSource(
            keyword,
            repository
        )
    }.flow.cachedIn(viewModelScope)
}
