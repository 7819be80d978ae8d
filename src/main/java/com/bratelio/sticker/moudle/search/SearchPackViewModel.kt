/*
 * Runs a sticker pack search through SearchApi and publishes each load or failure to state on the
 * main thread, so observers see only the latest outcome.
 */
package com.bratelio.sticker.moudle.search

import ads.callback.ListCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sticker.api.SearchApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchPackViewModel : ViewModel() {

    /**
     * Empty until the first callback arrives; each Success or Failed replaces the previous value.
     */
    val state = MutableLiveData<SearchState>()

    fun search(keyword: String, action: String, refresh: Boolean, fuzzy: Boolean) {
        // The first argument is this view model's hash code as a string, so repeated calls from
        // one instance pass the same value.
        SearchApi.searchStickerPacks(hashCode().toString(), action, refresh, fuzzy, keyword, false,
            object : ListCallback<OnlineStickerPack> {
                override fun onLoad(
                    hasMore: Boolean,
                    endOfList: Boolean,
                    list: MutableList<OnlineStickerPack>?
                ) {
                    // LiveData.value may only be set on the main thread, and viewModelScope drops
                    // the update once the view model is cleared.
                    viewModelScope.launch(Dispatchers.Main) {
                        state.value = SearchState.Success(list, hasMore, endOfList)
                    }
                }

                override fun onRefresh(list: MutableList<OnlineStickerPack>?) {

                }

                override fun onFail(list: MutableList<OnlineStickerPack>?, errorMsg: String?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        state.value = SearchState.Failed(errorMsg)
                    }
                }
            })
    }


    sealed class SearchState {
        class Success(
            val packs: MutableList<OnlineStickerPack>?, val hasMore: Boolean,
            val endOfList: Boolean
        ) : SearchState()

        class Failed(private val message: String?) : SearchState()
    }
}
