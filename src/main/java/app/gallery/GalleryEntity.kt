package app.gallery

import app.sticker.entity.EntityType

/**
 * One selected item of the make-pack sheet: its source and the source's own item
 * (LocalStickerEntity / LocalDownLoadingStickerEntity, GalleryPagingItem or WAStickerEntity4Select).
 * Equality is by both, so a selection list finds an item again by an equal wrapper.
 */
data class GalleryEntity(
    val type: EntityType,
    val item: Any,
)
