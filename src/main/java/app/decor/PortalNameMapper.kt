/*
 * Maps a portal string to a display name. An empty portal yields OnlineList before isTenor is
 * checked, so ("", true) gives OnlineList.
 */
package app.decor

/**
 * Portal 名称映射器
 *
 */
object PortalNameMapper {

    fun resolveName(portal: String, isTenor: Boolean): String {
        if (portal.isEmpty()) return "OnlineList"

        if (isTenor) return "Tenor"

        return when {
            portal == "search_all" || portal == "search" -> "Search"
            "MixSticker" == portal -> "MixSticker"
            "relateds" == portal -> "Related"
            else -> "OnlineList"
        }
    }
}
