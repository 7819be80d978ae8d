/*
 * Holds one online bookmark parsed from JSON, with helpers that read and change the author's
 * follow state and the bookmark's subscribe state. Subscribe state lives in Preferences under a
 * key built from id. subscribe stores true and then calls the API helper, while unsubscribe only
 * stores false. Every callback is invoked with true straight after these calls, whatever they
 * return.
 */
package com.bratelio.sticker.pojo

import app.sticker.api.BookmarkApiHelper
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import sticker.helper.UserFollowHelper
import prefs.Preferences

@JsonClass(generateAdapter = true)
data class OnlineBookmark(
    val id: String = "",
    val name: String = "",
    val state: Long? = null,
    val stickerCount: Long = 0,
    val subscribeCount: Long = 0,
    val authorInfo: OnlineBookmarkAuthorInfo? = null,
    val allowSearch: Long? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val previews: List<OnlineBookmarkSticker> = mutableListOf(),
    val shortId: String? = null,
    var subscribeStatus: Int = 0 
) {
    
    /**
     * Returns "VUser" only when authorInfo is present and its artist value is 1; a null authorInfo
     * gives "User".
     */
    fun getAuthorTypeName(): String {
        return if (authorInfo?.isArtist == true) "VUser" else "User"
    }

    fun isFollowed(): Boolean {
        return UserFollowHelper.isFollowingId(authorInfo?.id)
    }

    fun toggleFollow(callback: ((Boolean) -> Unit)?) {
        UserFollowHelper.toggleFollowById(authorInfo?.id, "BookMarkDetail")
        callback?.invoke(true)
    }

    private fun getLocalSubscribeStatusKey() = "bookmark:online_bookmark_subscribe_status:$id"

    fun isSubscribed(): Boolean {
        return Preferences.getInstance().getBoolean(getLocalSubscribeStatusKey(), false)
    }

    fun subscribe(callback: ((Boolean) -> Unit)?) {
        Preferences.getInstance().put(getLocalSubscribeStatusKey(), true)
        BookmarkApiHelper.subscribeBookmarkAsync(id)
        callback?.invoke(true)
    }

    fun unsubscribe(callback: ((Boolean) -> Unit)?) {
        Preferences.getInstance().put(getLocalSubscribeStatusKey(), false)
        callback?.invoke(true)
    }

    /**
     * Builds a fresh Moshi and generated adapter on each call, and any exception yields an empty
     * string instead of propagating.
     */
    fun toJson(): String = try {
        OnlineBookmarkJsonAdapter(Moshi.Builder().build()).toJson(this)!!
    } catch (e: Exception) {
        ""
    }
}
