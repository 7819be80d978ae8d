package app.sticker.entity

/**
 * Where a selected item of the make-pack sheet comes from: a local sticker, a gallery image, or a
 * sticker of the WhatsApp folder.
 */
enum class EntityType {
    STICKER, GALLERY, DALVERO
}
