/*
 * Builds a bookmark share link for id and code, or empty when none.
 */
package com.bratelio.sticker.moudle.main.style.bookmark.mine

import app.deeplink2.DynamicLinks

internal fun FetchBookmarkLink(id: String, code: String): String =
    DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, id, code).second ?: ""
