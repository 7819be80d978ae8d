package tenor

import com.bratelio.sticker.pojo.TenorCategoriesTag

/**
 * Result of a category tag search: the tags, or the failure.
 */
sealed class TenorSearchResult2 {
    data class Success(val tags: List<TenorCategoriesTag>) : TenorSearchResult2()
    data class Error(val exception: Throwable) : TenorSearchResult2()
}
