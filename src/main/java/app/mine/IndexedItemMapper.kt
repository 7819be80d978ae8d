/*
 * Turns a list index into a mapped value by looking up the pack at that index and passing it to
 * the mapper.
 */
package app.mine

import com.bratelio.sticker.pojo.StickerPack

// 按下标取出列表项后交给 mapper 映射
class IndexedItemMapper(
    private val mapper: (StickerPack) -> Any?,
    private val items: List<StickerPack>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws.
        return mapper.invoke(items[index])
    }
}
