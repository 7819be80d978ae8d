package app.model

import app.share.data.ShareData

/**
 * The share call of a share target; a target without an override shares nothing.
 */
interface IsListener {
    fun share(shareData: ShareData) {}
}
