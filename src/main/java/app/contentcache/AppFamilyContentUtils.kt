/*
 * Reads single values from another app's content provider, whose authority is the given package
 * name plus ".appfamilycontentprovider". Each method builds a content URI under one path
 * (litecache/<key>, remoteconfig/<key> or notification), queries it with no projection or
 * selection, reads the first column of every row, keeps only the last row's value, and closes the
 * cursor. Failures never propagate. The lite cache read gives null, the remote config read gives
 * an empty string, and the notification check gives false.
 */
package app.contentcache

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import app.util2.Logger

object AppFamilyContentUtils {

    @JvmStatic
    fun getLiteCacheValue(context: Context, packageName: String, key: String): String? {
        return try {
            val uriStr = packageName + ".appfamilycontentprovider"
            val builder = Uri.Builder()
            val itemsUri = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(uriStr).appendPath("litecache").appendPath(key).build()
            // A null cursor returns null, while a cursor with no rows returns an empty string, so
            // callers can tell the two cases apart.
            val cursor = context.contentResolver.query(itemsUri, null, null, null, null) ?: return null
            try {
                val count = cursor.count
                var ret = ""
                if (count > 0) {
                    cursor.moveToFirst()
                    // Each row overwrites the result, so rows "a" then "b" give "b".
                    do {
                        ret = cursor.getString(0)
                    } while (cursor.moveToNext())
                }
                ret
            } finally {
                // The cursor is closed even when a read throws. The exception then reaches the
                // outer catch and becomes null.
                cursor.close()
            }
        } catch (e: Exception) {
            Logger.error("AppFamilyContentUtils", "getLiteCacheValue error.", e)
            null
        }
    }

    @JvmStatic
    fun getRemoteConfigValue(context: Context, packageName: String, key: String): String {
        try {
            val uriStr = "$packageName.appfamilycontentprovider"
            val builder = Uri.Builder()
            val itemsUri = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(uriStr).appendPath("remoteconfig").appendPath(key).build()
            // Unlike the lite cache read, a null cursor is tolerated here and yields "".
            val cursor = context.contentResolver.query(itemsUri, null, null, null, null)
            var ret = ""
            try {
                if (cursor != null && cursor.count > 0) {
                    cursor.moveToFirst()
                    do {
                        ret = cursor.getString(0)
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor?.close()
            }
            return ret
        } catch (e: Exception) {
            Logger.error("AppFamilyContentUtils", "getRemoteConfigValue error.", e)
        }
        // Reached only when the try block threw, which also covers a failure while reading rows.
        return ""
    }

    @JvmStatic
    fun isNotificationEnabled(context: Context, packageName: String): Boolean {
        try {
            val uriStr = "$packageName.appfamilycontentprovider"
            val builder = Uri.Builder()
            val itemsUri = builder.scheme(ContentResolver.SCHEME_CONTENT)
                .authority(uriStr).appendPath("notification").build()
            val cursor = context.contentResolver.query(itemsUri, null, null, null, null)
            var ret = false
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                do {
                    // A row counts as enabled only when its first column is exactly 1, so 0 or 2
                    // give false, and the last row decides.
                    ret = cursor.getInt(0) == 1
                } while (cursor.moveToNext())
            }
            cursor?.close()
            return ret
        } catch (e: Exception) {
            // Any exception gives false without being logged.
            return false
        }
    }
}
