/*
 * Loads the user's collections off the main thread and publishes them as a map from collection
 * name to sticker ids. fetchCollect first reads every collection name, then looks each one up by
 * name to build the map and a set of collection ids. It emits the id set to collectionNames and
 * the map to collectionsEvents. loadingState starts true and becomes false, with hasItems set,
 * only when the map is non-empty.
 */
package app.sticker.mine2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.CollectionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineCollectionsViewModel : ViewModel() {

    private val collectionsState = MutableStateFlow<Map<String, List<String>>>(hashMapOf())
    val collectionsEvents = MutableSharedFlow<Map<String, List<String>>>()

    val loadingState  = MutableStateFlow<Boolean>(true)

    val collectionNames = MutableStateFlow(hashSetOf<String>())

    var hasItems = false

    fun fetchCollect() {
        viewModelScope.launch {
            val names = withContext(Dispatchers.IO) {
                val l = CollectionRepository.instance.getAllCollection();
                l.map {
                    it.name
                }
            };

            val finalNames = withContext(Dispatchers.IO) {
                val set = hashSetOf<String>()
                val map = hashMapOf<String, List<String>>()
                names.forEach {
                    // A name with no matching collection maps to an empty list, and duplicate
                    // names collapse into one map entry.
                    val items = CollectionRepository.instance.findCollectionByName(it)?.stickers?.map { it.id } ?: listOf()
                    map[it] = items
                    CollectionRepository.instance.findCollectionByName(it)?.id?.let { id ->
                        set.add(id)
                    }
                }


                collectionNames.emit(set)
                map
            }
            // With an empty result, loadingState stays true and hasItems stays false, but the
            // empty map is still emitted.
            if (finalNames.isNotEmpty()) {
                hasItems = true;
                loadingState.emit(false)
            }
            collectionsEvents.emit(finalNames);
        }
    }
}
