/*
 * Loads the user's shown sticker files off the main thread and publishes them: loadData launches a
 * coroutine in viewModelScope, fetchStickers builds Files under filesDir on the IO dispatcher, and
 * the list is assigned back on the main thread.
 */
package app.style.pack

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sticker.helper.LocalStickerHelper

import app.AppContext

import java.io.File

@StabilityInferred(parameters = 0)
class MyStickersViewModel : ViewModel() {

    val filesLiveData = MutableLiveData<List<File>>()

    private suspend fun fetchStickers() = withContext(Dispatchers.IO) {
        val stickers = mutableListOf<File>()
        // Any Throwable, including one from the !! on a null id list, is swallowed and whatever
        // was collected so far is returned, possibly empty.
        try {
            val stickerIds = LocalStickerHelper.getMyShowStickerIds()!!
            for (id in stickerIds) {
                stickers.add(File(AppContext.getContext().filesDir, id))
            }
            stickers.sort()
        } catch (throwable: Throwable) {
        }
        stickers
    }

    fun loadData() {
        viewModelScope.launch {
            filesLiveData.value = fetchStickers()
        }
    }

}
