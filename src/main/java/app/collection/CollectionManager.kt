/*
 * Keeps sticker collections in a local database, reached through a DAO that is opened lazily, and
 * mirrors some changes to a remote side through CollectionProxy calls. Reads turn database rows
 * into CollectionInfo. Writes go through @Synchronized methods that change rows and then call each
 * listener held in callbacks. Adding a sticker runs tryAddSticker once per collection name and
 * notifies listeners. For collections with allowSearch set, it then sends renameCollection when
 * updateId is false, followed by addStickers. Removing a sticker deletes its pairing rows,
 * notifies listeners, and groups the removed ids per collection for background delete requests.
 */
package app.collection

import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import app.bookmark2.BookmarkCreateDialog
import app.bookmark2.BookmarkRenameDialog
import app.bookmark2.BookmarkSelectDialog
import app.bookmark2.BookmarkTipController
import app.bookmark2.ToastHelper
import app.AppContext
import app.util2.Logger
import com.calrolin.collection.CollectionsDatabase
import com.calrolin.collection.EntryCollection
import com.calrolin.collection.EntryCollectionSticker
import com.calrolin.collection.R
import app.util.ThreadUtils
import java.util.UUID

object CollectionManager : CollectionRepository() {
    /**
     * lazy postpones opening the database until the DAO is first used, and its default
     * synchronized mode builds it only once even when several threads reach it together.
     */
    private val databaseLazy = lazy {
        CollectionsDatabase.getDatabase(AppContext.getContext()).entryDao()
    }
    private val database: StickerCollectionDao
        get() {
            return databaseLazy.value
        }

    private val callbacks = mutableListOf<CollectionRepository.CollectionListener>()

    /**
     * A non-null sourceValue narrows the check to that type and value. Null checks the source type
     * alone.
     */
    override fun hasCollection(sourceType: Int, sourceValue: String?): Boolean {
        if (sourceValue != null) {
            return database.getCollectionsBySourceValue(sourceType, sourceValue).isNotEmpty()
        }
        return database.getCollectionsBySourceType(sourceType).isNotEmpty()
    }

    override fun hasSticker(
        stickerId: String,
        sourceType: Int,
        allowCollectionNames: List<String>?,
    ): Boolean {
        return getCollectionsByStickerId(stickerId, sourceType).isNotEmpty()
    }

    override fun getCollectionsBySource(sourceType: Int, sourceValue: String?): List<CollectionInfo> {
        return listCollectionsBySource(sourceType, sourceValue).mapNotNull {
            removeCollection(it.name)
        }
    }

    override fun getAllCollection(order: Int): List<CollectionInfo> {
        val collections = database.getAllCollections().map { it.toCollectionInfo() }
        // Order 1 reverses the DAO order. Order 2 sorts by position in getCollectionNames, and
        // order 3 is order 2 reversed; any other value keeps the DAO order. For example, with
        // names ["b","a"] and rows [a,b], order 2 gives [b,a] and order 3 gives [a,b]. A name
        // missing from getCollectionNames has index -1 and sorts first under order 2.
        return when (order) {
            1 -> {
                collections.reversed()
            }
            2 -> {
                val allCollectionNames =
                    database.getCollectionNames()
                collections.sortedBy {
                    allCollectionNames.indexOf(it.name)
                }
            }
            3 -> {
                val allCollectionNames =
                    database.getCollectionNames()
                collections.sortedBy {
                    allCollectionNames.indexOf(it.name)
                }.reversed()
            }
            else -> collections
        }
    }

    override fun findCollectionByName(name: String): CollectionInfo? {
        // Only the first row with this name is used, and the result is null when there is none.
        return database.getCollectionsByName(name).firstOrNull()?.toCollectionInfo()
    }

    override fun createCollection(
        name: String?,
        sourceType: Int,
        sticker: Sticker2
    ): CollectionInfo? {
        // With no name, the target is the first result of findCollectionsForSticker, which may
        // itself create a default collection. The return value is the first collection that
        // actually accepted the sticker, or null if none did.
        return if (name == null) {
            val collections = findCollectionsForSticker(
                sourceType,
                sticker,
                false
            )
            if (collections.isEmpty()) {
                return null
            }
            addStickerToCollections(sticker, true, listOf(collections.first().name)).firstOrNull()
        } else {
            addStickerToCollections(sticker, true, listOf(name)).firstOrNull()
        }
    }

    override fun showCollectionPicker(
        manager: FragmentManager,
        successParent: FrameLayout,
        seletionMode: Int,
        sticker: Sticker2,
        stickerSource: Int,
        callback: ((Boolean, List<CollectionInfo>) -> Unit)?
    ) {
        // 从本地匹配 collection 则收藏到本地，否则正常弹窗
        val collections = findCollectionsForSticker(
            stickerSource,
            sticker,
            false
        )
        // An empty list happens only when no typed collection matched and either sourceType lacks
        // bit 1 or all 101 default names failed. Otherwise findCollectionsForSticker creates a
        // default collection. On an empty list the create dialog decides the outcome:
        // callback(success, [it]) or callback(false, []).
        if (collections.isEmpty()) {
            val collectionCreateDialog = BookmarkCreateDialog()
            collectionCreateDialog.setSticker(sticker)
            collectionCreateDialog.showDialog(manager, null) { success, collection ->
                collection?.let {
                    ToastHelper.showWarning()
                    callback?.invoke(success, listOf(it))
                } ?: run {
                    ToastHelper.showNotice()
                    callback?.invoke(false, listOf())
                }
            }
        } else if (seletionMode == 1) {
            val collectionSelectDialog = BookmarkSelectDialog()
            collectionSelectDialog.setStickerSource(stickerSource)
            collectionSelectDialog.setSticker(sticker)
            collectionSelectDialog.setIncludeAll(true)
            val preselectedCollections =
                getCollectionsByStickerId(sticker.id, stickerSource).map { it.name }
            collectionSelectDialog.addPreselectedNames(preselectedCollections)
            collectionSelectDialog.showWithCallback(manager, callback)
        } else {
            // Any other mode shows a tip naming the first candidate, which is the last-ranked
            // collection because findCollectionsForSticker reverses its order.
            val collectionTip = BookmarkTipController()
            val firstCollection = collections.first()
            collectionTip.show(
                manager,
                successParent,
                sticker,
                firstCollection.name,
                stickerSource,
            ) { result, list ->
                callback?.invoke(result, list)
            }
        }
    }

    override fun loadCollection(
        name: String,
        callback: ((Boolean, CollectionInfo?) -> Unit)?
    ) {
        // getCollectionIfNotEmpty returns a collection only if marking it searchable changed a
        // row. Otherwise the callback gets (false, null).
        val collection = getCollectionIfNotEmpty(name)
        if (collection != null) {
            if (collection.updateId) {
                callback?.invoke(true, collection)
            } else {
                // When updateId is unset, the remote rename is sent first. Only on success is the
                // record marked updated and every sticker id of the collection sent to
                // addStickers, before true is reported.
                CollectionProxy.renameCollection(
                    collection.id,
                    collection.name
                ) {
                    if (it) {
                        removeCollectionRecord(collection.name)
                        val stickerIds = collection.stickers.map { it.id }
                        Logger.log("CollectionManager", "API : request add api : ${collection.id} -> $stickerIds")
                        CollectionProxy.addStickers(
                            collection.id,
                            stickerIds,
                        ) {
                            callback?.invoke(true, collection)
                        }
                    } else {
                        callback?.invoke(false, collection)
                    }
                }
            }
        } else {
            callback?.invoke(false, null)
        }
    }

    override fun showCollection(
        manager: FragmentManager,
        oldName: String,
        callback: ((Boolean, CollectionInfo?) -> Unit)?
    ) {
        val renameDialog = BookmarkRenameDialog()
        renameDialog.showWithName(manager, oldName, callback)
    }

    override fun showCollectionsWithCallback(
        manager: FragmentManager,
        callback: ((Boolean, CollectionInfo?) -> Unit)?
    ) {
        val collectionCreateDialog = BookmarkCreateDialog()
        // The dialog's success flag is ignored, so the result depends only on whether a collection
        // came back.
        collectionCreateDialog.showDialog(manager, null) { _, collection ->
            if (collection != null) {
                callback?.invoke(true, collection)
            } else {
                callback?.invoke(false, null)
            }
        }
    }

    override fun removeFromCollections(
        id: String,
        collectionName: String?,
        sourceType: Int
    ): List<CollectionInfo> {
        return removeStickerFromCollections(id, collectionName, sourceType)
    }

    override fun cloneCollection(
        cloneId: String,
        collectionName: String,
        anim: Boolean,
        stickers: List<Sticker2>,
    ): CollectionInfo? {
        // When isCloned reports true, nothing is created and null is returned.
        if (isCloned(cloneId)) {
            return null
        }
        // Clones use source type 4 with cloneId as the source value, and allowSearch is false. If
        // addCollection returns null, up to 100 suffixed names are tried: "Foo (1)" through "Foo
        // (100)".
        var collection = addCollection(collectionName, anim, false, 4, cloneId)
        var count = 0
        while (collection == null && count < 100) {
            count++
            collection = addCollection("${collectionName} ($count)", anim, false, 4, cloneId)
        }
        if (collection == null) {
            return null
        }
        // A sticker that tryAddSticker rejects is skipped silently. The collection is then read
        // again so the returned value reflects the added stickers.
        for (sticker in stickers) {
            tryAddSticker(collection.name, sticker)
        }
        return findCollection(collection.name)
    }

    @Synchronized
    private fun tryAddSticker(collectionName: String, sticker: Sticker2): Boolean {
        // The result is true only after both the sticker row and the pairing row are written. It
        // is false when updateCollectionAnim changes no row, when a stored sticker with this id
        // has a different anim, when the collection row is missing, or when the collection's anim
        // is neither -1 nor the sticker's anim.
        val animRows = database.updateCollectionAnim(collectionName, sticker.anim)
        if (animRows <= 0) {
            return false
        }
        val existStickers = database.getStickersByIds(listOf(sticker.id))
        if (existStickers.any{ it.anim != sticker.anim }) {
            return false
        }
        // Update first and insert only when no row changed, so an existing sticker row is
        // overwritten rather than inserted again.
        if (database.updateSticker(sticker.toEntrySticker()) <= 0) {
            database.insertSticker(sticker.toEntrySticker())
        }

        val collection =
            database.getCollectionsByName(collectionName).firstOrNull() ?: return false
        if (collection.anim != -1 && collection.anim != sticker.anim) {
            return false
        }

        val pairing = EntryCollectionSticker(
            collectionName = collection.name,
            stickerId = sticker.id,
        )
        // The same update-then-insert pattern is used for the collection–sticker pairing.
        if (database.updateCollectionSticker(pairing) <= 0) {
            database.insertCollectionSticker(
                EntryCollectionSticker(
                    collectionName = collection.name,
                    stickerId = sticker.id,
                )
            )
        }
        return true
    }

    private fun requestDeleteApi(entry: Map.Entry<String, List<String>>) {
        // Runs on a background thread from removeStickerFromCollections. The remote delete is sent
        // only for a collection with allowSearch set, and its completion handler is empty.
        val otherCollections = database.getCollectionsByName(entry.key).firstOrNull {
            it.allowSearch
        }
        if (otherCollections != null) {
            Logger.log("CollectionManager", "API : request delete api -> ${otherCollections.id}")
            CollectionProxy.removeStickers(otherCollections.id, entry.value) {
            }
        }
    }

    @Synchronized
    private fun notifyStickersAdded(collectionInfo: CollectionInfo, stickers: List<Sticker2>) {
        for (callback in callbacks) {
            callback.onStickersAdded(collectionInfo, stickers)
        }
    }

    @Synchronized
    private fun notifyCollectionCreated(collectionInfo: CollectionInfo) {
        for (callback in callbacks) {
            callback.onCreated(collectionInfo)
        }
    }

    @Synchronized
    private fun notifyCollectionDeleted(collectionInfo: CollectionInfo) {
        for (callback in callbacks) {
            callback.onDeleted(collectionInfo)
        }
    }

    @Synchronized
    private fun notifyCollectionRenamed(oldName: String, collectionInfo: CollectionInfo) {
        for (callback in callbacks) {
            callback.onRenamed(oldName, collectionInfo)
        }
    }

    @Synchronized
    private fun notifyCollectionUpdated(collectionInfo: CollectionInfo, stickers: List<Sticker2>) {
        for (callback in callbacks) {
            callback.onStickersRemoved(collectionInfo, stickers)
        }
    }

    @Synchronized
    fun addCollection(
        name: String,
        bindAnim: Boolean?,
        allowSearch: Boolean,
        sourceType: Int,
        sourceValue: String? = "",
    ): CollectionInfo? {
        // Maps bindAnim to the anim column. A collection stored with -1 accepts stickers of either
        // anim in tryAddSticker.
        val anim = when (bindAnim) {
            null -> -1
            true -> 1
            false -> 0
        }
        // Each new collection gets a random UUID as its id.
        val sharedId : String = UUID.randomUUID().toString()
        val pending = EntryCollection(
            sharedId,
            name,
            anim,
            allowSearch,
            false,
            sourceType,
            sourceValue,
        )
        // Both an exception and a non-positive row id give null. Listeners hear onCreated only
        // after a successful insert.
        try {
            val rowid = database.insertCollection(pending)
             if (rowid > 0) {
                 val collection = pending.toCollectionInfo(emptyList())
                 notifyCollectionCreated(collection)
                 return collection
             }
        } catch (_: Exception) {
            return null
        }
        return null
    }

    @Synchronized
    fun removeCollection(name: String): CollectionInfo? {
        // The row is read before it is deleted so that listeners and the caller still receive its
        // data. The result is null if the row is missing or nothing was deleted.
        val collectionEntity = database.getCollectionsByName(name).firstOrNull()
        val collectionInfo = collectionEntity?.toCollectionInfo()
        collectionInfo ?: return null
        val rows = database.deleteCollection(name)
        if (rows > 0) {
            notifyCollectionDeleted(collectionInfo)
            return collectionInfo
        }
        return null
    }

    @Synchronized
    fun listCollectionsBySource(sourceType: Int, sourceValue: String?): List<CollectionInfo> {
        if (sourceValue != null) {
            return database.getCollectionsBySourceValue(
                sourceType,
                sourceValue
            ).map { it.toCollectionInfo() }
        }
        return database.getCollectionsBySourceType(
            sourceType
        ).map { it.toCollectionInfo() }
    }

    @Synchronized
    fun getCollectionsByStickerId(
        stickerId: String,
        sourceType: Int = Int.MAX_VALUE,
        sourceValue: String? = null
    ): List<CollectionInfo> {
        // Builds a distinct list of collection names from the sticker's pairings, then keeps each
        // name that has a collection of sourceType. The default Int.MAX_VALUE is passed to the DAO
        // unchanged.
        val sticker = database.getStickerCollections(stickerId)
        val collectionNames = sticker.map { it.collectionName }
            .distinct()
        return collectionNames.mapNotNull { name ->
            sourceValue?.let {
                database.getCollectionsByNameAndSource(name, sourceType).firstOrNull()?.toCollectionInfo()
            } ?: database.getCollectionsByNameAndSource(name, sourceType)
                .firstOrNull()
                ?.toCollectionInfo()
        }
    }

    @Synchronized
    fun findCollectionsForSticker(
        sourceType: Int,
        sticker: Sticker2,
        orderByCreate: Boolean
    ): List<CollectionInfo> {
        // The ranking list comes from getAllCollections order when orderByCreate is true, and from
        // getCollectionNames order otherwise.
        val orderedIds = if (orderByCreate) {
            database.getAllCollections().map { it.name }
        } else {
            database.getCollectionNames()
        }
        val supportedCollections = if (sticker.anim == 1) {
            database.getCollectionsByAnim(1, -1)
        } else {
            database.getCollectionsByAnim(0, -1)
        }
        // Keeps collections whose sourceType bits are all present in the requested type. With a
        // request of 3, type 1 passes (1 and 3 == 1) but type 4 fails (4 and 3 == 0).
        val typedCollections = supportedCollections.filter { it.sourceType and sourceType == it.sourceType }
        // Sorting by rank and then reversing puts the last-ranked name first. Names missing from
        // the ranking have index -1 and end up last.
        val candidates = typedCollections.sortedBy { orderedIds.indexOf(it.name) }.reversed()
        if (candidates.isEmpty()) {
            // The default name comes from one of two string resources, picked by the sticker's
            // anim.
            val defaultName = if (sticker.anim == 1) {
                AppContext.getContext().getString(R.string.d)
            } else {
                AppContext.getContext().getString(R.string.e)
            }
            // Only requests that include bit 1 may create a default collection. For example, a
            // request of 4 returns an empty list here.
            if (sourceType and 1 != 1) {
                return emptyList()
            }
            // The default collection has source type 1, is searchable, and is bound to the
            // sticker's anim. If the name is taken, suffixes up to (100) are tried, as in
            // cloneCollection.
            var localCollection = addCollection(defaultName, sticker.anim == 1, true, 1)
            var count = 0
            while (localCollection == null && count < 100) {
                count++
                localCollection = addCollection("${defaultName} ($count)", sticker.anim == 1, true, 1)
            }
            return try {
                if (localCollection != null) {
                    listOf(localCollection)
                } else {
                    emptyList()
                }
            } catch (_: Exception) {
                emptyList()
            }
        }
        return candidates.map { it.toCollectionInfo() }
    }

    @Synchronized
    fun getStickersByCollection(collectionName: String): List<Sticker2> {
        val collectionStickers = database.getStickersByCollectionName(collectionName)
        val stickerIds = collectionStickers.map{ it.stickerId }
        val stickers = database.getStickersByIds(stickerIds)
        // Stickers are sorted by where their id appears in the pairing list, so they follow the
        // pairing order rather than the order getStickersByIds returns.
        return stickers.sortedBy { stickerIds.indexOf(it.id) }.map { it.toSticker() }
    }

    @Synchronized
    fun getCollectionIfNotEmpty(collectionName: String): CollectionInfo? {
        // The collection is returned only when markCollectionSearchable changed at least one row.
        val rows = database.markCollectionSearchable(collectionName)
        if (rows > 0) {
            return database.getCollectionsByName(collectionName).firstOrNull()?.toCollectionInfo()
        }
        return null
    }

    @Synchronized
    fun removeCollectionRecord(collectionName: String) {
        // Called after a successful remote rename in loadCollection and addStickerToCollections.
        database.markCollectionUpdated(collectionName)
    }

    @Synchronized
    fun renameCollection(oldCollectionName: String, newCollectionName: String): CollectionInfo? {
        // An existing collection with the new name makes this return null, including a rename to
        // the same name. Listeners hear onRenamed only when the update changed a row and the
        // renamed row can be read back.
        val collectionEntity = database.getCollectionsByName(newCollectionName).firstOrNull()
        if (collectionEntity != null) {
            // 有重复的名字
            return null
        }
        val rows = database.updateCollectionName(oldCollectionName, newCollectionName)
        if (rows > 0) {
            val newCollection = database.getCollectionsByName(newCollectionName).firstOrNull()?.toCollectionInfo()
            if (newCollection != null) {
                notifyCollectionRenamed(oldCollectionName, newCollection)
                return newCollection
            }
        }
        return null
    }

    @Synchronized
    fun removeStickerFromCollections(
        stickerId: String,
        collectionName: String?,
        sourceType: Int,
        requestApi: Boolean = true
    ): List<CollectionInfo> {
        val removedRelations = mutableListOf<EntryCollectionSticker>()
        // A given collectionName removes only that one pairing. A null name removes the sticker
        // from every collection of sourceType it is paired with.
        collectionName?.also {
            removedRelations.addAll(database.getCollectionSticker(it, stickerId))
            database.deleteCollectionSticker(it, stickerId)
        } ?: run {
            val collections = database.getStickerCollections(stickerId).filter {
                database.getCollectionsByNameAndSource(
                    it.collectionName,
                    sourceType
                ).isNotEmpty()
            }
            for (collection in collections) {
                removedRelations.add(collection)
                database.deleteCollectionSticker(collection.collectionName, collection.stickerId)
            }
        }

        // 每次都更新ui，但是并不是每次都请求 API
        val stickers = database.getStickersByIds(listOf(stickerId)).map { it.toSticker() }
        val removedCollections = mutableListOf<CollectionInfo>()
        removedRelations.mapNotNull {
            database.getCollectionsByName(it.collectionName).firstOrNull()?.toCollectionInfo()
        }.forEach { collection ->
            removedCollections.add(collection)
            notifyCollectionUpdated(collection, stickers)
        }

        if (requestApi) {
            // Removed pairings are grouped by collection with duplicate ids dropped. For example,
            // (A,s),(A,s),(B,s) becomes {A:[s], B:[s]}, which leads to one background request per
            // collection.
            val removedRelationsMap = mutableMapOf<String, MutableList<String>>()
            for (relation in removedRelations) {
                val list =
                    removedRelationsMap.getOrPut(relation.collectionName) {
                        mutableListOf()
                    }
                if (!list.contains(relation.stickerId)) {
                    list.add(relation.stickerId)
                }
            }

            for (entry in removedRelationsMap) {
                ThreadUtils.runInBackground {
                    requestDeleteApi(entry)
                }
            }
        }
        return removedCollections
    }

    override fun removeCollectionByName(name: String): CollectionInfo? {
        return removeCollection(name)
    }

    @Synchronized
    fun addStickerToCollections(
        sticker: Sticker2,
        recordOperation: Boolean,
        names: List<String>
    ): List<CollectionInfo> {
        if (recordOperation) {
            // Errors from recording the operation are swallowed, so the local add still runs.
            try {
                Logger.log("CollectionManager", "API : record bookmark operation")
                CollectionProxy.addSticker(sticker)
            } catch (_: Throwable) {
            }
        }
        val collections = mutableListOf<CollectionInfo>()
        for (collectionName in names) {
            if (tryAddSticker(collectionName, sticker)) {
                // The returned list holds only the collections that actually accepted the sticker,
                // and each of those also triggers onStickersAdded.
                findCollection(collectionName)?.also {
                    collections.add(it)
                }
                val collection = database.getCollectionsByName(collectionName).firstOrNull()?.toCollectionInfo()
                collection?.also {
                    notifyStickersAdded(it, listOf(sticker))
                }
            }
        }
        // Only allowSearch collections are mirrored remotely. Those without updateId are first
        // created through renameCollection and marked updated only if that succeeds. The sticker
        // is then added in either case.
        val exportedCollections = collections.filter { it.allowSearch }
        for (collection in exportedCollections) {
            if (!collection.updateId) {
                Logger.log("CollectionManager", "API : request create api : ${collection.id}")
                CollectionProxy.renameCollection(collection.id, collection.name) {
                    if (it) {
                        removeCollectionRecord(collection.name)
                    }
                    Logger.log("CollectionManager", "API : request add api : ${collection.id} -> ${sticker.id}")
                    CollectionProxy.addStickers(collection.id, listOf(sticker.id), null)
                }
            } else {
                Logger.log("CollectionManager", "API : request add api : ${collection.id} -> ${sticker.id}")
                CollectionProxy.addStickers(collection.id, listOf(sticker.id), null)
            }
        }
        return collections
    }

    @Synchronized
    fun findCollection(collectionName: String): CollectionInfo? {
        // Looks up the first row with this name and returns null when there is none.
        val collectionEntity = database.getCollectionsByName(collectionName).firstOrNull()
        return collectionEntity?.toCollectionInfo()
    }
}
