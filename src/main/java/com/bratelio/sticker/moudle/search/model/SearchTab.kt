/*
 * Lists the search result tabs that a tab configuration can name.
 */
package com.bratelio.sticker.moudle.search.model

import androidx.annotation.Keep

@Keep
enum class SearchTab {
    All, Sticker, Pack, AIGenerated, Template, Tag
}
