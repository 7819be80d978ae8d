package share

/**
 * Share links of the app's own content, in the form app.deeplink2.DynamicLinks builds them. No
 * link-shortening service runs here, so the link is the long one and the first value (shortened)
 * is false.
 */
object ShareLinkHelper {

    enum class LinkType(val path: String) {
        QUOTES("q"),
    }

    /** The short id (source) names the item when it has one, the id otherwise. */
    fun createLink(type: LinkType, id: String?, source: String?): Pair<Boolean, String> {
        val key = if (source.isNullOrEmpty()) id.orEmpty() else source
        return Pair(false, "https://share.example/${type.path}/$key")
    }
}
