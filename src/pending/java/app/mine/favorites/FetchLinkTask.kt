package app.mine.favorites

import fq.n0_2
import app.deeplink2.DynamicLinks

class FetchLinkTask(
    private val id: String,
    private val name: String,
) : suspend (n0_2) -> String {
    /**
     * Only the second part of the pair is used; null becomes "".
     */
    override suspend operator fun invoke(scope: n0_2): String =
        DynamicLinks.createShareLink(DynamicLinks.LinkType.BOOKMARK, id, name).second ?: ""
}
