/*
 * Parcelable description of the item being reported. Its factories map each content kind to an id,
 * a short id, an optional share link and a numeric type. The type picks the share-link builder and
 * a display name.
 */
package com.bratelio.sticker.moudle.report

import android.os.Parcelable
import android.text.TextUtils
import app.deeplink2.DynamicLinks
import com.calrolin.uc.User
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.parcelize.Parcelize

@Parcelize
data class ReportData(
    private val id: String,
    private val shortId: String?,
    private var shareLink: String?,
    val valid: Boolean,
    // 1: sticker, 2: stickerPack, 4: bookmark, 5: user, 6: tenor
    private val reportType: Int
) : Parcelable {

    companion object {
        /**
         * A null user id becomes an empty string. Users get no short id or link, and valid is
         * false.
         */
        fun fromUser(user: User): ReportData = ReportData(user.id ?: "", "", "", false, 5)

        fun fromBookmark(onlineBookmark: OnlineBookmark): ReportData =
            ReportData(onlineBookmark.id, onlineBookmark.shortId, "", false, 4)

        fun fromSticker(onlineSticker: OnlineSticker): ReportData = ReportData(
            onlineSticker.id,
            onlineSticker.shortId,
            onlineSticker.shareLink,
            onlineSticker.isValid,
            1
        )

        fun fromStickerPack(onlineStickerPack: OnlineStickerPack): ReportData =
            ReportData(
                onlineStickerPack.identifier,
                onlineStickerPack.shortId,
                onlineStickerPack.shareLink,
                onlineStickerPack.isValid,
                2
            )

        /**
         * Only the Tenor id is kept. The link is built later from it.
         */
        fun fromTenor(tenorId: String): ReportData = ReportData(tenorId, "", "", false, 6)
    }

    /**
     * Returns the stored share link when it is non-empty. Otherwise, for types 1, 2 and 4, it
     * builds one with DynamicLinks from id and shortId, taking the pair's second value. For
     * example, a sticker whose shareLink is "" goes through the STICKER branch, and the result is
     * cached.
     */
    fun resolveShareLink(): String {
        var link = shareLink
        if (link == null || TextUtils.isEmpty(link)) {
            link =
                when (reportType) {
                    1 -> {
                        DynamicLinks.createShareLink(DynamicLinks.LinkType.STICKER, id, shortId).second
                    }
                    2 -> {
                        DynamicLinks.createShareLink(DynamicLinks.LinkType.PACK, id, shortId).second
                    }
                    4 -> {
                        DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, id, shortId).second
                    }
                    // Tenor links are built on the fly and not cached
                    6 -> {
                        return "https://tenor.com/view/$id"
                    }
                    else -> {
                        // Type 5 (user) and unknown types return an empty string. Nothing is
                        // stored, so every call takes this branch again.
                        return ""
                    }
                }

            // Storing the built link in the var means later calls return it without calling
            // DynamicLinks again.
            shareLink = link
        }
        // The elvis keeps the result non-null if the built link is null.
        return link ?: ""
    }

    /**
     * Exposes the private id to callers outside the class.
     */
    fun getId2() = id

    /**
     * Gives a readable label for the report type, which ReportPageActivity logs with its open
     * event. Type 3 has no case and falls through to "Unknown".
     */
    fun getReportTypeName(): String {
        return when (reportType) {
            1 -> {
                "Sticker"
            }
            2 -> {
                "Pack"
            }
            4 -> {
                "Bookmark"
            }
            5 -> {
                "User"
            }
            6 -> {
                "Tenor"
            }
            else -> {
                "Unknown"
            }
        }
    }

    fun getReportType() = reportType
}
