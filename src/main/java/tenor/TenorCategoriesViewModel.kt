/*
 * Loads Tenor categories each time fetch is called and publishes a result. Success holds the tags,
 * or an empty list when tags is null. Error holds the thrown cause. The null start value means
 * nothing has arrived yet.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorCategoriesViewModel : ViewModel() {
    val categoriesState = MutableStateFlow<CategoriesResult?>(null)
    private val repository = TenorRepository()

    fun fetch() {
        viewModelScope.launch {
            repository.categories()
                .catch {
                    categoriesState.emit(CategoriesResult.Error(it))
                }
                .collect {
                    val categories = it.tags
                    categoriesState.emit(
                        CategoriesResult.Success(categories ?: emptyList())
                    )
                }
        }
    }
}
