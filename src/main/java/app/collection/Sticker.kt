package app.collection

/**
 * thumbnail is mutable and part of equality, so changing it changes hashCode.
 */
data class Sticker(
    val id: String,
    val anim: Int,
    var thumbnail: String
)

/**
 * The name the collection code and its callers use for a collected sticker.
 */
typealias Sticker2 = Sticker
