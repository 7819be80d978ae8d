/*
 * Fetches autocomplete suggestions for the keyword into a state flow and relays chosen suggestions
 * through a shared flow. Each fetch cancels the one before it, so only the newest query's results
 * reach suggestions.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.TenorRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AutoKeywordViewModel : ViewModel() {
    private val repository = TenorRepository()
    val keyword = MutableStateFlow("")
    val selectedKeyword = MutableSharedFlow<String>()
    val suggestions = MutableStateFlow<List<String>>(emptyList())
    private var fetchJob: Job? = null

    /**
     * Reads keyword.value only once, when the coroutine starts, so set keyword before calling. A
     * null results list is published as an empty list.
     */
    fun fetch() {
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            repository.autocomplete(keyword.value)
                .catch {
                    // errors are ignored, the current suggestions stay
                }
                .collect { keyword ->
                    suggestions.emit(keyword.results ?: emptyList())
                }
        }
    }

    /**
     * Emits from a coroutine because emit suspends. With no replay, a selection made while nothing
     * collects is lost.
     */
    fun onSelect(keyword: String) {
        viewModelScope.launch {
            selectedKeyword.emit(keyword)
        }
    }
}
