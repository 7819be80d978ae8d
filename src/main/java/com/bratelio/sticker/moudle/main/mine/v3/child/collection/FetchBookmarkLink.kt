/*
 * Builds a bookmark share link, using the pair's second value or an empty string if it is null.
 */
package com.bratelio.sticker.moudle.main.mine.v3.child.collection

import app.deeplink2.DynamicLinks

fun MineCollectionDetailActivity.fetchBookmarkLink(
    bookmarkId: String,
    shortId: String
): String {
    return DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, bookmarkId, shortId).second ?: ""
}
