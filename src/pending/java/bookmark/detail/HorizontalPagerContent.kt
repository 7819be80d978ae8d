/*
 * Renders one pager page by looking up its url by page name, then shows the sticker image or an
 * empty full-size box when the url is missing.
 */
package bookmark.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose.scroll.StickerImage
import ui.pager.PagerScope

@Composable
private fun PagerScope.PagerItem(
    page: Int,
    pages: List<String>,
    pageUrls: Map<String, String>,
    onPageShown: ((String) -> Unit)? = null,
) {
    // Throws when page is not a valid index into pages.
    val pageName = pages[page]
    val url = pageUrls[pageName]
    if (url.isNullOrBlank()) {
        // Report the page that has no url yet and show an empty placeholder
        onPageShown?.invoke(pageName)
        Box(Modifier.fillMaxSize()) {}
    } else {
        StickerImage(url = url, modifier = Modifier.fillMaxSize())
    }
}
