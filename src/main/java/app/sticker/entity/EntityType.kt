package app.sticker.entity

/** Where a selectable item of the pack editor comes from. */
enum class EntityType {
    STICKER, DALVERO, GALLERY
}
