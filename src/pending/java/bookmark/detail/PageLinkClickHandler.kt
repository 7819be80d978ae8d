/*
 * Downloads and shares a preview for a clicked page, but only when the page's url and the sticker
 * name are both non-blank.
 */
package bookmark.detail

import androidx.fragment.app.FragmentActivity

internal class PageLinkClickHandler(
    private val pageUrls: Map<String, String>,
    private val stickerName: String?,
    private val activity: FragmentActivity,
) : (String) -> Unit {

    override fun invoke(pageName: String) {
        val webpUrl = pageUrls[pageName]
        if (webpUrl.isNullOrBlank()) return
        if (stickerName.isNullOrBlank()) return
        downloadAndSharePreview(activity, stickerName, webpUrl)
    }
}
