/*
 * Exposes a cached paging flow of style entries whose first item is the style passed to
 * loadStyles.
 */
package obtenia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow

class ObteniaViewModel : ViewModel() {

    var selectedStyle: Int? = null


    val pagingData: Flow<PagingData<ObteniaListEntity>> = Pager(
        config = PagingConfig(
            pageSize = 18
        ),
        pagingSourceFactory = { ObteniaPagingSource(ObteniaRepository(selectedStyle)) }
    ).flow
        .cachedIn(viewModelScope)

    /** The style to list first; set before [stylesFlow] is collected. */
    fun loadStyles(style: Int) {
        selectedStyle = style
    }

    fun stylesFlow(): Flow<PagingData<ObteniaListEntity>> = pagingData


}
