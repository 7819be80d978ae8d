package app.model

import share.ShareData

interface Listener {
    /**
     * Called with the ShareData item that was selected.
     */
    fun onSelect(item: ShareData)
}
