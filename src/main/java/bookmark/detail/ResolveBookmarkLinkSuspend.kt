/*
 * Builds a share link from the current bookmark's id and a title, or an empty string.
 */
package bookmark.detail

import androidx.compose.runtime.State
import com.bratelio.sticker.pojo.OnlineBookmark
import app.deeplink2.DynamicLinks

/**
 * The bookmark state must hold a value, since its id is read with !!.
 */
fun resolveBookmarkLink(title: String, bookmark: State<OnlineBookmark?>) =
    bookmark.value.let {
        DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, it!!.id, title).second ?: ""
    }
