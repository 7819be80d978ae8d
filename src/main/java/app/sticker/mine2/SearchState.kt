/*
 * Mutable holder for a search query and an optional suggestions list.
 */
package app.sticker.mine2

/**
 * 搜索状态 类
 *
 */
class SearchState {
    var query: String = ""
    var suggestions: MutableList<String>? = null
}
