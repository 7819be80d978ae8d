/*
 * Carries one collection's stored fields, its stickers and a mutable selection flag for display.
 */
package app.collection

data class CollectionInfo(
    val id: String,
    val name: String,
    val anim: Int,
    val allowSearch: Boolean,
    val updateId: Boolean = false, //版本ID有更新，有更新标识
    val sourceType: Int,
    val sourceValue: String?,
    val stickers: List<Sticker>,
    var select: Boolean = false, //是否选中
) {
    companion object {}

    override fun toString(): String {
        // Prints only the sticker count and leaves out select.
        return "id: $id, name: $name, anim: $anim, allowSearch: $allowSearch, updateId: $updateId, sourceType: $sourceType, sourceValue: $sourceValue, stickers: ${stickers.size}, "
    }
}
