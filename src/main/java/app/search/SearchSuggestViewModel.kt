/*
 * Loads search suggestions from a callback-based API through a callback flow and publishes each
 * received batch to suggestsState. suggestFlow connects SuggestCallback to the flow's channel, and
 * loadSuggest collects it in viewModelScope, advancing page and emitting a new list per batch.
 * clearHistory and recordKeyword run their API call on the IO dispatcher before reloading
 * suggestions.
 */
package app.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.SearchApi
import app.util.CollectionUtils
import ads.callback.ListCallback
import ads.callback.ListCallbackAdapter
import com.bratelio.sticker.pojo.SearchSuggest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import java.util.LinkedList

class SearchSuggestViewModel : ViewModel() {
    /**
     * Replaced with a new list for every batch rather than changed in place.
     */
    val suggestsState = MutableStateFlow<LinkedList<SearchSuggest>>(LinkedList())

    var hasMore: Boolean = true
    var page: Int = 1

    /**
     * The flow stays open until SuggestCallback closes the channel, or until collection is
     * cancelled; either case runs awaitClose.
     */
    fun suggestFlow() = callbackFlow<MutableList<SearchSuggest>?> {
        var callback: ListCallback<SearchSuggest>? = SuggestCallback(this)

        SearchApi.loadSearchSuggestions(hasMore, callback)
        awaitClose {
            callback = null
        }
    }

    private suspend fun apiRecordKeyword(keyword: String) {
        withContext(Dispatchers.IO) {
            SearchApi.recordSearchKeyword(keyword)
        }
    }

    fun clearHistory(){
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                SearchApi.clearSearchHistory()
            }
            loadSuggest()
        }
    }

    fun loadSuggest() = viewModelScope.launch {
        // load errors are ignored
        suggestFlow().catch {

        }.collect {
            it?.let {
                val tmp = LinkedList<SearchSuggest>()
                CollectionUtils.removeNulls(it)
                tmp.addAll(it)
                // Advances once per non-null batch, not once per request, so a request delivering
                // two batches adds 2.
                page += 1
                suggestsState.emit(tmp)
            }
        }
    }

    fun recordKeyword(keyword: String) {
        viewModelScope.launch {
            apiRecordKeyword(keyword)
            loadSuggest()
        }
    }

    class SuggestCallback(private val producer: ProducerScope<MutableList<SearchSuggest>?>) : ListCallbackAdapter<SearchSuggest>() {
        override fun onLoad(loadStart: Boolean, hasMore: Boolean, datum: MutableList<SearchSuggest>?) {

            // Sent before the end check, so a batch containing flag 0 is still delivered before
            // the channel closes.
            producer.trySend(datum)
            var isEnd = false
            datum?.run {
                val flags = datum.map { it?.flag }
                if (flags.contains(0)) {
                    isEnd = true
                }
            }
            if (isEnd) {
                producer.channel.close()
            }
        }

        override fun onFail(datum: MutableList<SearchSuggest>?, msg: String?) {
            // Closing without a cause ends the flow normally, so failures never reach the catch in
            // loadSuggest.
            producer.channel.close()
        }
    }

}
