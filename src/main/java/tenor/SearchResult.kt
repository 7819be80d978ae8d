/*
 * Outcome of a search: results with their portal string, or the thrown exception.
 */
package tenor

import com.bratelio.sticker.pojo.TenorSearchResult

sealed class SearchResult {
    data class Success(val data: List<TenorSearchResult>, val portal: String) : SearchResult()
    data class Error(val exception: Throwable) : SearchResult()
}
