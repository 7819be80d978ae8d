package app.gallery

import app.sticker.entity.EntityType

/**
 * One selectable item of the pack editor: its source type and the item itself (a local sticker,
 * a WhatsApp sticker or a gallery image). Selections are matched by equality of both.
 */
data class GalleryEntity(val type: EntityType, val item: Any?)
