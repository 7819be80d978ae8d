/*
 * Names three tag-based sticker sources, two of which have paging sources here.
 */
package app.tags

enum class TagSource {
    AI_TAG_SEARCH,
    MY_TAG_STICKER,
    TABS_STICKERS
}
