/*
 * Supplies the name and file path that LocalPathStickerSaver saves from.
 */
package app.sticker.save

abstract class StickerPath {
    abstract fun getName(): String
    abstract fun getPath(): String
}
