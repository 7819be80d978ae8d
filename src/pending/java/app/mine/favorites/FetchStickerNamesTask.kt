package app.mine.favorites

import fq.n0_2
import app.collection.CollectionRepository

class FetchStickerNamesTask(
    private val collectionName: String,
) : suspend (n0_2) -> List<String> {
    override suspend operator fun invoke(scope: n0_2): List<String> {
        val instance = CollectionRepository.instance
        val collection = instance.findCollectionByName(collectionName)
        // Yields sticker ids; an unknown collection or null sticker list gives an empty list.
        return collection?.stickers?.map { it.id }.orEmpty()
    }
}
