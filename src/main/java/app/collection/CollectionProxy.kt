/*
 * Routes collection edits through one process-wide implementation registered with setProxy, and
 * the companion's calls forward to it.
 */
package app.collection

interface CollectionProxy {
    val version: Int

    fun removeStickers(collectionId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?)

    fun renameCollection(collectionId: String, name: String, callback: ((Boolean) -> Unit)?)

    fun addStickers(collectionId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?)

    fun addSticker(sticker: Sticker)

    companion object {
        // Null until setProxy runs. Until then every forwarding call does nothing and never
        // invokes its callback.
        private var proxy: CollectionProxy? = null
        // Reports 0 when no proxy is set.
        fun getVersion() = proxy?.version?:0

        // A later call replaces the earlier proxy.
        fun setProxy(impl: CollectionProxy) {
            Companion.proxy = impl
        }

        // The onlineId is passed on as the proxy's collectionId.
        fun addStickers(onlineId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?) {
            proxy?.addStickers(onlineId, stickerIds, callback)
        }

        fun addSticker(sticker: Sticker) {
            proxy?.addSticker(sticker)
        }

        fun removeStickers(onlineId: String, stickerIds: List<String>, callback: ((Boolean) -> Unit)?) {
            proxy?.removeStickers(onlineId, stickerIds, callback)
        }

        fun renameCollection(onlineId: String, name: String, callback: ((Boolean) -> Unit)?) {
            proxy?.renameCollection(onlineId, name, callback)
        }
    }
}
