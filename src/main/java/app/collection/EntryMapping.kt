/*
 * Converts between database entries and the app's collection and sticker models.
 */
package app.collection

import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntrySticker

/**
 * When stickers is omitted, CollectionManager is queried by name on every call.
 */
fun EntryCollection.toCollectionInfo(stickers: List<Sticker> = CollectionManager.getStickersByCollection(name)) = CollectionInfo(id, name, anim, allowSearch, updateId, sourceType, sourceValue, stickers)

fun Sticker.toEntrySticker() = EntrySticker(id, anim, thumbnail)

fun EntrySticker.toSticker() = Sticker(id, anim, thumbnail)
