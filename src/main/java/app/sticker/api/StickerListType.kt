/*
 * Picks the tab that fetchStickers requests: tops, shows or news.
 */
package app.sticker.api

enum class StickerListType {
    SHOW, TOP, NEW
}
