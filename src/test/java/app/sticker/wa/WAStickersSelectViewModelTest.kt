/*
 * Stands a fake documents provider in for external storage and hands SafHelper a tree grant for
 * Android/media as an activity result. It then checks that WAStickersSelectViewModel lists the two
 * STK webp documents of the nested sticker folder. The provider answers both single-document and
 * children queries from one in-memory map. So the view model's walk from the granted root down to
 * "WhatsApp Stickers" needs no real files. The text file in the same folder must not be listed.
 */
package app.sticker.wa

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.util.SafHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.Launch.waitUntil

/**
 * WhatsApp sticker folder: once the user has granted the shared-media folder, the stickers
 * (STK*.webp) of its "WhatsApp Stickers" folder are listed.
 */
@RunWith(RobolectricTestRunner::class)
class WAStickersSelectViewModelTest {

    /** The external-storage documents of the test: id -> (name, children). */
    class FolderProvider : ContentProvider() {
        /**
         * Keys are document ids; each value pairs a display name with child ids, and a leaf has an
         * empty list. The first key is the tree's decoded document id.
         */
        val docs = mapOf(
            "primary:Android/media" to ("media" to listOf("wa")),
            "wa" to ("com.whatsapp" to listOf("stickers")),
            "stickers" to ("WhatsApp Stickers" to listOf("s1", "s2", "note")),
            "s1" to ("STK-1.webp" to emptyList()),
            "s2" to ("STK-2.webp" to emptyList()),
            "note" to ("note.txt" to emptyList()),
        )

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, sel: String?, args: Array<String>?, order: String?): Cursor {
            // When no projection is asked for, rows carry only the document id column.
            val columns = projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID)
            val cursor = MatrixCursor(columns)
            val docId = DocumentsContract.getDocumentId(uri)
            // A URI whose last segment is "children" yields one row per child; any other yields a
            // row for the document itself. An id missing from the map makes getValue throw.
            val ids = if (uri.lastPathSegment == "children") docs.getValue(docId).second else listOf(docId)
            for (id in ids) {
                cursor.addRow(columns.map { col ->
                    when (col) {
                        Document.COLUMN_DOCUMENT_ID -> id
                        Document.COLUMN_DISPLAY_NAME -> docs.getValue(id).first
                        // Every document, folder or file, reports write support.
                        Document.COLUMN_FLAGS -> Document.FLAG_SUPPORTS_WRITE.toLong()
                        // Every row reports a size of 2048, and any other requested column is
                        // null.
                        OpenableColumns.SIZE -> 2048L
                        else -> null
                    }
                }.toTypedArray())
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
    }

    @Test
    fun grantedFolderListsTheWhatsAppStickers() {
        AppContext.init(ApplicationProvider.getApplicationContext())
        // Registered under the external storage documents authority, so the tree URI below
        // resolves to this provider.
        Robolectric.setupContentProvider(FolderProvider::class.java, "com.android.externalstorage.documents")
        // %3A and %2F encode ':' and '/', so the tree's document id is primary:Android/media, the
        // provider's root key.
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia")
        // Passes the tree to SafHelper as an activity result with RESULT_OK and the tree URI as
        // data.
        SafHelper.onTreeResult(android.app.Activity.RESULT_OK, Intent().setData(tree))

        val vm = WAStickersSelectViewModel()
        vm.checkPermission()
        vm.fetch(force = true)
        waitUntil { vm.items.value.isNotEmpty() }

        // Items are compared by document id: s1 and s2 in the provider's order, with note.txt
        // absent.
        assertEquals(listOf("s1", "s2"), vm.items.value.map { DocumentsContract.getDocumentId(it.uri) })
        assertTrue(vm.items.value.all { it.isAboveQ })
        assertTrue(vm.state.value.isPermissionGranted)
    }
}
