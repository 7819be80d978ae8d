/*
 * Keeps a map from collection name to its sticker ids for the favorites screen. fetch reads the
 * collection names and then each collection's stickers on the IO dispatcher, and replaces the
 * whole map. addDone adds an empty entry for a new name. Both publish a new map instance through
 * the state flow.
 */
package app.mine.favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.collection.CollectionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MineStickerFavoritesViewModel : ViewModel() {

    private val favorites = MutableStateFlow<Map<String, List<String>>>(hashMapOf())

    private val favoriteEvents = MutableSharedFlow<Map<String, List<String>>>()

    private val loading = MutableStateFlow(true)

    private val favoriteNames = MutableStateFlow(hashSetOf<String>())

    /**
     * Returns the mutable flow itself, so callers can also write to it.
     */
    fun getFavorites() = favorites

    fun addDone(name: String) {
        viewModelScope.launch {
            // Works on a copy so that emit receives a new map, because a StateFlow does not
            // re-emit a value equal to the current one.
            val map = favorites.value.toMutableMap()
            // An existing name keeps its sticker ids, and only unknown names get an empty list.
            if (!map.keys.contains(name))
                map[name] = ArrayList()
            favorites.emit(map)
        }
    }

    fun fetch() {
        viewModelScope.launch {
            val names = withContext(Dispatchers.IO) {
                CollectionRepository.instance.getCollections().map { it.name }
            }
            val stickers = withContext(Dispatchers.IO) {
                val map = HashMap<String, List<String>>()
                for (n in names) {
                    // A collection that is not found still gets a key with an empty list, so every
                    // fetched name appears in the map.
                    map[n] = CollectionRepository.instance.findCollectionByName(n)?.stickers?.map { it.id } ?: emptyList()
                }
                map
            }
            // Replaces the map wholesale, so names added through addDone that the repository does
            // not return are dropped.
            favorites.emit(stickers)
        }
    }
}
