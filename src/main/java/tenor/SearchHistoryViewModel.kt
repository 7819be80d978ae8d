/*
 * Keeps the three most recent search keywords, storing them in Preferences on the IO dispatcher
 * and mirroring them in a StateFlow for observers. Each call launches in viewModelScope, does its
 * disk work first and then rebuilds the flow from its current value, so fetchKeywords is what
 * loads stored history into the flow.
 */
package tenor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Preferences

class SearchHistoryViewModel: ViewModel() {

    private val historyState = MutableStateFlow(emptyList<String>())
    fun getHistoryState() = historyState

    fun recordKeyword(keyword: String){
        viewModelScope.launch {

            withContext(Dispatchers.IO) {
                //save the keyword to disk
                val history: MutableList<String> =
                    (
                        Preferences.instance().getArray(SEARCH_WORD_HISTORY).toMutableList()
                    )
                if (history.contains(keyword)){
                    // This only leaves the IO block: a keyword already stored still moves to the
                    // front of the flow while the stored order stays as it was.
                    return@withContext
                }
                history.add(0, keyword)
                //keep history at 3 items
                val historyLimited = history.take(3).toTypedArray()
                Preferences.instance().putStringArray(
                    SEARCH_WORD_HISTORY, *historyLimited
                )
            }
            // ui : use from the start to ensure three items only
            val currentHistory = historyState.value.toMutableList()
            currentHistory.remove(keyword)
            currentHistory.add(0,keyword)
            getHistoryState().emit(currentHistory.take(3))
        }
    }

    fun deleteKeyword(keyword: String){
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                Preferences.instance().removeString(
                    SEARCH_WORD_HISTORY, keyword
                )
            }

            val currentHistory = getHistoryState().value.toMutableList()
            currentHistory.remove(keyword)
            // Removal can only shrink the list, so take(3) just keeps the size bound.
            getHistoryState().emit(currentHistory.take(3))
        }
    }

    fun fetchKeywords() {
        viewModelScope.launch {
            val keywords = withContext(Dispatchers.IO) {
                Preferences.instance().getArray(SEARCH_WORD_HISTORY)
            }
            getHistoryState().emit(keywords.take(3))
        }
    }

    companion object {
        private const val SEARCH_WORD_HISTORY = "tenor_search_word_history"
    }
}
