/*
 * Suspending function object that builds a share link for a bookmark from its id and name.
 */
package app.mine.favorites

import kotlinx.coroutines.CoroutineScope
import app.deeplink2.DynamicLinks

class FetchLinkTask(
    private val id: String,
    private val name: String,
) : suspend (CoroutineScope) -> String {
    /**
     * Uses the second value of the returned pair as the link, or an empty string when it is null.
     */
    override suspend operator fun invoke(scope: CoroutineScope): String =
        DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, id, name).second ?: ""
}
