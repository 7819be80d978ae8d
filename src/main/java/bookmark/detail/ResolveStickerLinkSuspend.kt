/*
 * Builds a BOOKMARK-type share link for an id and title, or an empty string.
 */
package bookmark.detail

import app.deeplink2.DynamicLinks

fun resolveStickerLink(stickerId: String, title: String): String =
    DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, stickerId, title).second ?: ""
