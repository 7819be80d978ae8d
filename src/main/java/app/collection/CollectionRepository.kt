/*
 * Defines the public collection API, whose single instance is CollectionManager, and registers the
 * proxy that outside edits go through. The concrete helpers build on the abstract queries. Cloned
 * collections are looked up by source type 4 with the clone id as source value. Sticker checks
 * narrow down to the one three-argument hasSticker. The picker helper takes its version from the
 * registered proxy. CollectionListener carries change events for collections and their stickers.
 */
package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager

abstract class CollectionRepository protected constructor() {

    companion object {
        @JvmStatic
        val instance: CollectionRepository
            get() = CollectionManager

        /**
         * Stores the proxy in CollectionProxy's companion, so getVersion and the forwarding calls
         * there use it from then on.
         */
        @JvmStatic
        fun setProxy(collectionProxy: CollectionProxy) {
            CollectionProxy.setProxy(collectionProxy)
        }
    }

    abstract fun loadCollection(name: String, callback: ((success: Boolean, collection: CollectionInfo?) -> Unit)?)

    abstract fun removeCollectionByName(name: String): CollectionInfo?

    abstract fun getAllCollection(order: Int = 0): List<CollectionInfo>

    abstract fun findCollectionByName(name: String): CollectionInfo?

    abstract fun getCollectionsBySource(sourceType: Int, sourceValue: String?): List<CollectionInfo>?

    fun getClonedCollections(cloneId: String): List<CollectionInfo>? {
        // 4: source type of cloned collections
        return getCollectionsBySource(4, cloneId)
    }

    /**
     * Asks hasCollection with source type 4 and the clone id as source value.
     */
    fun isCloned(cloneId: String): Boolean {
        // 4: source type of cloned collections
        return hasCollection(4, cloneId)
    }

    abstract fun hasCollection(sourceType: Int, sourceValue: String?): Boolean

    fun hasSticker(stickerId: String): Boolean {
        // Int.MAX_VALUE matches every source type
        return hasSticker(stickerId, Int.MAX_VALUE)
    }

    /**
     * Passes an empty list as the third argument to the abstract overload.
     */
    fun hasSticker(stickerId: String, sourceType: Int): Boolean {
        return hasSticker(stickerId, sourceType, emptyList())
    }

    abstract fun hasSticker(stickerId: String, source: Int, list: List<String>?): Boolean

    abstract fun createCollection(name: String?, sourceType: Int, sticker: Sticker): CollectionInfo?

    abstract fun showCollection(fragmentManager: FragmentManager, collectionName: String, listener: ((emoji: Boolean, stickerInfo: CollectionInfo?) -> Unit)?)

    /**
     * stickerSource defaults to Int.MAX_VALUE. The caller supplies version here, while
     * showCollectionPickerForSticker reads it from the proxy.
     */
    abstract fun showCollectionPicker(fragmentManager: FragmentManager,
                                      successTipView: FrameLayout,
                                      version: Int,
                                      sticker: Sticker,
                                      stickerSource: Int = Int.MAX_VALUE,
                                      listener: ((needChange: Boolean, collections: List<CollectionInfo>) -> Unit)?)

    fun showCollectionPickerForSticker(manager: FragmentManager,
                                       successParent: FrameLayout,
                                       sticker: Sticker,
                                       listener: ((emoji: Boolean, stickerInfos: List<CollectionInfo>) -> Unit)?) {
        // Version comes from the current proxy, 0 when none is set. Int.MAX_VALUE as the sticker
        // source matches every source type.
        showCollectionPicker(manager, successParent, CollectionProxy.getVersion(), sticker, Int.MAX_VALUE, listener)
    }

    /**
     * Opens the collections view with no dismissal callback.
     */
    fun showCollections(manager: FragmentManager) {
        showCollectionsWithCallback(manager, null)
    }

    abstract fun showCollectionsWithCallback(manager: FragmentManager, onDismiss: ((needChange: Boolean, info: CollectionInfo?) -> Unit)?)

    abstract fun cloneCollection(
        cloneId: String,
        collectionName: String,
        anim: Boolean,
        stickers: List<Sticker>
    ): CollectionInfo?

    fun getCollectionsById(id: String): List<CollectionInfo>? {
        // Calls removeFromCollections with no collection name and Int.MAX_VALUE as the source
        // type, and returns its list unchanged.
        return removeFromCollections(id, null, Int.MAX_VALUE)
    }

    fun getCollectionsByIdAndName(id: String, collectionName: String?): List<CollectionInfo>? {
        // Same as getCollectionsById, but it also passes a collection name through, which may be
        // null.
        return removeFromCollections(id, collectionName, Int.MAX_VALUE)
    }

    abstract fun removeFromCollections(id: String, collectionName: String?, sourceType: Int): List<CollectionInfo>?

    // The names other screens call these by.

    fun hasStickerWithSource(stickerId: String, sourceType: Int): Boolean = hasSticker(stickerId, sourceType)

    /**
     * Uses the default order 0.
     */
    fun getCollections(): List<CollectionInfo> = getAllCollection()

    fun removeSticker(stickerId: String, collectionName: String?): List<CollectionInfo>? =
        getCollectionsByIdAndName(stickerId, collectionName)

    /**
     * Returns the same list as getClonedCollections, which looks up source type 4.
     */
    fun removeClonedPack(cloneId: String): List<CollectionInfo>? = getClonedCollections(cloneId)

    /**
     * Callbacks for collection changes. Each passes the affected CollectionInfo, and onRenamed
     * also passes the previous name.
     */
    interface CollectionListener {
        fun onDeleted(collection: CollectionInfo)
        fun onCreated(collection: CollectionInfo)

        /**
         * 有贴纸加入系列
         */
        fun onStickersAdded(collection: CollectionInfo, stickerList: List<Sticker>)//贴纸增加

        /**
         * 贴纸从系列移除
         */
        fun onStickersRemoved(collection: CollectionInfo, stickerList: List<Sticker>)//贴纸移除

        /**
         * 系列重命名
         */
        fun onRenamed(oldName: String, collection: CollectionInfo)
    }
}
