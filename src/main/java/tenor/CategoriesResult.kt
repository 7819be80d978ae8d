/*
 * Outcome of loading Tenor categories: the category tags on success, otherwise the thrown error.
 */
package tenor

import com.bratelio.sticker.pojo.TenorCategoriesTag

sealed class CategoriesResult {
    data class Success(val tags: List<TenorCategoriesTag>) : CategoriesResult()
    data class Error(val exception: Throwable) : CategoriesResult()
}
