/*
 * Holds the suggestion state as a StateFlow that starts as an empty Success. fetch collects
 * trending terms from the repository in viewModelScope, emitting Success with the results, or an
 * empty list when they are null, and Error when the flow fails.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class TenorSearchSuggestionViewModel : ViewModel() {

    private val results = MutableStateFlow<TenorSuggestionState>(
        TenorSuggestionState.Success(emptyList())
    )

    private val repository = TenorRepository()

    val state
        get() = results

    fun fetch() {
        viewModelScope.launch {
            repository.trendingTerms().catch { throwable ->
                state.emit(TenorSuggestionState.Error(throwable))
            }.collect {
                results.emit(TenorSuggestionState.Success(it.results.orEmpty()))
            }
        }
    }
}
