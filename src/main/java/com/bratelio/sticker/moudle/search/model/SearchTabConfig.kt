/*
 * Holds the ordered search tabs and the starting tab, and finds tab positions.
 */
package com.bratelio.sticker.moudle.search.model

import androidx.annotation.Keep

@Keep
data class SearchTabConfig(
    val tabs: List<SearchTab> = listOf(
        SearchTab.All,
        SearchTab.Sticker,
        SearchTab.Pack
    ),
    val default: SearchTab = SearchTab.All
) {

    /**
     * Returns -1 when default is not in tabs.
     */
    fun getDefaultIndex(): Int = tabs.indexOf(default)

    fun getIndex(tab: SearchTab) = tabs.indexOf(tab)

}
