/*
 * Handles Storage Access Framework access to a WhatsApp sticker folder and copies stickers into
 * local files. requestTreeAccess opens the tree picker, and onTreeResult persists the chosen tree
 * while dropping other read-write grants. listStickerUris searches the granted root for a
 * "WhatsApp Stickers" directory and collects its STK webp children. Those URIs are kept in an
 * in-memory list, and their name suffixes are saved in preferences so that loadCachedWaUris can
 * rebuild the list later. The cache helpers copy a URI's bytes into a file named by the MD5 of
 * those bytes.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import app.analytics.ServiceLocator
import app.AppContext
import config.AppConfig
import event.EventBus
import event.RefreshEvent
import app.extensions.putList
import app.util2.Logger
import prefs.Preferences
import com.calrolin.common.utils.IoUtils
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest

object SafHelper {

    /**
     * Filled by loadCachedWaUris and listStickerUris. listStickerUris returns this same list
     * object, so callers see later refills.
     */
    private val cachedWaUris = mutableListOf<Uri>()

    @JvmStatic
    fun isScopedStorageSupported(): Boolean {
        // True only for API levels above Q.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
    }

    @JvmStatic
    fun getStickerCacheDir(): File {
        // Uses the external cache dir when there is one, otherwise the internal cache dir, with
        // "/wa_stickers/" appended to the path string.
        return File(
            (AppContext.context.externalCacheDir
                ?: AppContext.context.cacheDir).toString() + "/wa_stickers/"
        )
    }


    @JvmStatic
    fun getPermittedWaUris(): List<Uri>? {
        // Among the persisted read-write grants, keeps those whose URI text contains "WhatsApp" or
        // "Android". A null from getPersistedWaUris passes through, while no matches gives an
        // empty list.
        return getPersistedWaUris()?.filter {
            val s = it.toString()
            s.contains("WhatsApp") || s.contains("Android")
        }
    }

    @JvmStatic
    fun getRootDocumentFile(): DocumentFile? {
        val uris = getPermittedWaUris()
        // The first permitted URI is taken as the tree root. Null or empty input gives null.
        return if (!uris.isNullOrEmpty()) DocumentFile.fromTreeUri(AppContext.context, uris.first()) else null
    }

    @JvmStatic
    fun loadCachedWaUris() {
        // Names saved by listStickerUris. Each one is appended to the same fixed prefix that
        // listStickerUris strips, rebuilding the full document URI, and names that fail to parse
        // are dropped.
        val names = Preferences.instance.getStringArray("dalvero_doc_cache_names");
        val cacheUris = names.mapNotNull { name ->
            try {
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers%2F$name")
            } catch (e: Throwable) {
                null
            }
        }

        // Replaces the in-memory list rather than merging into it.
        cachedWaUris.clear()
        cachedWaUris.addAll(cacheUris)
    }

    @JvmStatic
    fun listStickerUris(force: Boolean): List<Uri> {
        // Rescans storage only when forced or when nothing is cached. Otherwise the cached list is
        // returned without any I/O.
        if (force || cachedWaUris.isEmpty()) {
            try {
                // A missing stickers directory throws here and falls into the catch, which returns
                // an empty list and leaves the cached list unchanged.
                val docRoot = findWhatsAppStickersDir()!!.uri
                // Keeps children whose names start with "STK" and end with "webp"
                // (case-insensitive only for the suffix), provided listChildUris also finds them
                // writable or deletable.
                val newUris = docRoot.listChildUris { name ->
                    name.startsWith("STK") && name.endsWith("webp", true)
                }.toMutableList()
                // Strips the fixed tree prefix so that only the trailing name part is stored in
                // preferences.
                val uriStrs = newUris.map {
                    it.toString()
                        .replace("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia/document/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2FWhatsApp%20Stickers%2F", "")
                }.toMutableList()
                // At most 900 names are persisted. For example, 1200 found stickers save the first
                // 900, while memory still holds all 1200.
                val saveNames = uriStrs.subList(0, minOf(900, uriStrs.size))
                Preferences.instance.putList(
                    "dalvero_doc_cache_names",
                    saveNames,
                )
                // Memory is refreshed only after the listing and the preference write have both
                // succeeded.
                cachedWaUris.clear()
                cachedWaUris.addAll(newUris)
            } catch (e: Throwable) {
                Logger.log("SAFHelper", "SAF error")
                return emptyList()
            }
        } else {
            Logger.log("SAFHelper", "SAF !force cachedWAUris size = ${cachedWaUris.size}")
            return cachedWaUris
        }
        Logger.log("SAFHelper", "SAF cachedWAUris size = ${cachedWaUris.size}")
        return cachedWaUris
    }

    @JvmStatic
    fun requestTreeAccess(activity: Activity) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.setFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        // EXTRA_INITIAL_URI exists from API 26. If building the tree document fails, the picker
        // still opens, just without a start location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val decoded = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia")
                val docTree = DocumentFile.fromTreeUri(AppContext.context, decoded)
                docTree?.let {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, it.uri)
                }
            } catch (e: Throwable) {
            }
        }
        // The grant is persisted only by onTreeResult, so the result for this request code has to
        // be passed to it.
        activity.startActivityForResult(intent, SAF_REQUEST_TREE)
        // The refresh event is posted as soon as the picker launches, not once a result arrives.
        EventBus.instance.post(
            RefreshEvent(
                ServiceLocator.getService(AppConfig::class.java).channel,
                "media_permission",
            )
        )
    }

    @JvmStatic
    fun getPersistedWaUris(): List<Uri>? {
        Logger.log("SAFHelper", "permissionUri: ${AppContext.context.contentResolver.persistedUriPermissions}")
        val perms = AppContext.context.contentResolver.persistedUriPermissions
        val persisted =
            perms.filter {
                // Only grants holding both read and write count. Returns null rather than an empty
                // list when none do.
                it.isReadPermission
                        && it.isWritePermission
            }
        return if (persisted.isEmpty()) null else persisted.map { it.uri }
    }

    @JvmStatic
    fun onTreeResult(resultCode: Int, data: Intent?) {
        // A cancelled picker or a missing data URI is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.data?.let { takePersistedPermission(it) }
        }
    }

    /**
     * Takes a read-write persistable grant on the chosen tree, then releases every other
     * read-write grant, so afterwards getPersistedWaUris sees only this tree.
     */
    private fun takePersistedPermission(uri: Uri) {
        val cr = AppContext.context.contentResolver
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        cr.takePersistableUriPermission(uri, flags)
        // keep only the last persisted
        val list = cr.persistedUriPermissions
        for (p in list) {
            if (p.isReadPermission && p.isWritePermission && p.uri != uri) {
                cr.releasePersistableUriPermission(p.uri, flags)
            }
        }
    }

    @JvmStatic
    fun findWhatsAppStickersDir(): DocumentFile? {
        val root = getRootDocumentFile() ?: return null
        // Searches the whole tree depth-first, starting at the root.
        return root.findDocumentByName("WhatsApp Stickers")
    }

    /**
     * Checks this document's own name first, then each child's name before descending into that
     * child, returning the first match. Null means no match anywhere below.
     */
    fun DocumentFile.findDocumentByName(target: String): DocumentFile? {
        if (name == target) return this
        for (f in listFiles()) {
            if (f.name == target) return f
            val inner = f.findDocumentByName(target)
            if (inner != null) return inner
        }
        return null
    }

    @JvmStatic
    fun cacheDalveRoFile(uri: Uri): File? {
        try {
            val cacheDir = getStickerCacheDir()
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // Null when the resolver opens no stream.
            val bytes = readUri(uri) ?: return null
            val outFile = File(cacheDir, "sticker_wa_" + hashName(bytes) + ".webp")
            return writeCached(outFile, bytes)
        } catch (_: Throwable) {
            return null
        }
    }

    @JvmStatic
    fun cachePeStickerFile(uri: Uri): File? {
        try {
            val cacheDir = AppContext.context.filesDir
            val bytes = readUri(uri) ?: return null
            val outFile = File(cacheDir, "sticker_pe_" + hashName(bytes) + ".webp")
            return writeCached(outFile, bytes)
        } catch (_: Throwable) {
            return null
        }
    }

    private fun readUri(uri: Uri): ByteArray? {
        // Reads the whole stream into memory, and use closes it.
        return AppContext.context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    private fun hashName(b: ByteArray): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(b)
        val bi = BigInteger(1, digest)
        // BigInteger drops leading zeros, so a digest starting with byte 0x0a prints 31 hex
        // digits. padStart restores the leading "0", making every name 32 characters.
        return bi.toString(16).padStart(32, '0')
    }

    /**
     * Writes the file when it is missing and rewrites it when its length differs. Because the name
     * comes from the content hash, an existing file of the same length is kept as it is.
     */
    private fun writeCached(file: File, bytes: ByteArray): File? {
        if (!file.exists()) {
            file.writeBytes(bytes)
        } else if (file.length() != bytes.size.toLong()) {
            file.delete()
            file.writeBytes(bytes)
        }
        return file
    }

    /**
     * Queries the tree document's children for id, display name and flags, read below by column
     * index 0, 1 and 2.
     */
    fun Uri.listChildUris(condition: (String) -> Boolean): List<Uri> {
        val results = mutableListOf<Uri>()
        var cursor: Cursor? = null
        try {
            val cr = AppContext.context.contentResolver
            val docId = DocumentsContract.getDocumentId(this)
            val childrenUri =
                DocumentsContract.buildChildDocumentsUriUsingTree(
                    this, docId
                )
            cursor = cr.query(
                childrenUri,
                arrayOf(
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_FLAGS,
                ),
                null,
                null,
                null,
            )
            // A null cursor or a null name throws. The error is rethrown to the caller, and
            // finally still closes the cursor.
            while (cursor!!.moveToNext()) {
                val name = cursor.getString(1)!!
                if (condition.invoke(name) && isWritableFlags(cursor.getLong(2))) {
                    results.add(
                        DocumentsContract
                            .buildDocumentUriUsingTree(this, cursor.getString(0))
                    )
                }
            }
        } catch (e: Throwable) {
            throw e
        } finally {
            IoUtils.close(cursor)
        }
        Logger.log("SAFHelper", "listChildDocUris: $results")
        return results
    }

    /**
     * Writable means supporting write or delete. For example, flags 4 (delete only) passes, while
     * flags 1 passes neither check.
     */
    private fun isWritableFlags(flags: Long): Boolean {
        val flagsInt = flags.toInt()
        return flagsInt and DocumentsContract.Document.FLAG_SUPPORTS_WRITE != 0 ||
                flagsInt and DocumentsContract.Document.FLAG_SUPPORTS_DELETE != 0
    }

    /**
     * Request code that requestTreeAccess passes to startActivityForResult.
     */
    const val SAF_REQUEST_TREE = 2333
}
