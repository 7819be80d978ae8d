/*
 * Callback that hands a chosen ShareData item to its receiver.
 */
package app.model

import app.share.data.ShareData

interface Listener {
    fun onSelect(item: ShareData)
}
