/*
 * Suspending function object that lists the sticker ids of the collection found by name in the
 * shared repository.
 */
package app.mine.favorites

import kotlinx.coroutines.CoroutineScope
import app.collection.CollectionRepository

class FetchStickerNamesTask(
    private val collectionName: String,
) : suspend (CoroutineScope) -> List<String> {
    override suspend operator fun invoke(scope: CoroutineScope): List<String> {
        val instance = CollectionRepository.instance
        val collection = instance.findCollectionByName(collectionName)
        // An unknown name, or a collection with null stickers, gives an empty list rather than
        // null.
        return collection?.stickers?.map { it.id }.orEmpty()
    }
}
