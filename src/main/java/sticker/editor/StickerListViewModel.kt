/*
 * Keeps the editor's sticker list in LiveData and updates it in place.
 */
package sticker.editor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class StickerListViewModel : ViewModel() {

    /**
     * 表情列表
     */
    val items = MutableLiveData(ArrayList<String>())

    fun setItems(data: List<String>) {
        val list = items.value!!
        list.clear()
        list.addAll(data)
        // Setting the same list again notifies observers after the in-place change.
        items.value = list
    }
}
