/*
 * Outcome of one trending load: the items plus requesting portal, or the error.
 */
package tenor

import com.bratelio.sticker.pojo.TenorTrendingResult

sealed class TrendingResult {
    data class Success(val data: List<TenorTrendingResult>,val portal: String) : TrendingResult()
    data class Error(val exception: Throwable) : TrendingResult()
}
