/*
 * Serves read-only values to other apps through a content provider: a remote config string,
 * whether this app's notifications are enabled, and a stored preference string. onCreate builds
 * the authority from the application id and registers three URI patterns under codes 100, 200 and
 * 300. query and getType both switch on those codes. Remote config and Preferences are fetched
 * lazily on first query, and insert, update and delete change nothing.
 */
package com.bratelio.appfamily

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import config.AppConfig
import app.analytics.getService
import app.superman.config.ConfigProvider
import prefs.Preferences

class AppFamilyContentProvider : ContentProvider() {
    
    companion object {
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
    }

    /**
     * Each lazy initializer is a singleton function object, so getInstance runs only on first
     * access.
     */
    private val remoteConfig by lazy(RemoteConfigFactory)
    private val appConfig by lazy(AppConfigFactory)

    private object RemoteConfigFactory : () -> FirebaseRemoteConfig {
        override fun invoke(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    private object AppConfigFactory : () -> Preferences {
        override fun invoke(): Preferences = Preferences.getInstance()
    }

    override fun onCreate(): Boolean {
        // For an application id of "a.b", the authority becomes "a.b.appfamilycontentprovider".
        val authority = getService(AppConfig::class.java).getApplicationId() + ".appfamilycontentprovider"

        // URI template
        URI_MATCHER.addURI(authority, "remoteconfig/*", 100)
        // The "*" matches exactly one segment, so remoteconfig/foo maps to 100 but
        // remoteconfig/foo/bar matches nothing.
        URI_MATCHER.addURI(authority, "notification", 200)
        URI_MATCHER.addURI(authority, "litecache/*", 300)

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // Any URI that matches no pattern yields a null cursor instead of an exception.
        return when (URI_MATCHER.match(uri)) {
            100 -> {
                val key: String = uri.lastPathSegment?: throw IllegalArgumentException("Unknown uri: $uri")
                // A missing value becomes an empty string, so the cursor always holds exactly one
                // row.
                val value: String = ConfigProvider.getString(remoteConfig, key)?: ""
                MatrixCursor(arrayOf("value")).apply {
                    addRow(arrayOf(value))
                }
            }
            200 -> {
                val isEnabled = NotificationManagerCompat.from(context!!).areNotificationsEnabled()
                MatrixCursor(arrayOf("enabled")).apply {
                    // The boolean goes out as an integer, 1 for enabled and 0 for disabled, in the
                    // "enabled" column.
                    addRow(arrayOf(if (isEnabled) 1 else 0))
                }
            }
            300 -> {
                val key: String = uri.lastPathSegment?: throw IllegalArgumentException("Unknown uri: $uri")
                // This is the same one-row "value" shape as code 100, but it reads from
                // Preferences.
                val value: String = appConfig.getString(key) ?: ""
                MatrixCursor(arrayOf("value")).apply {
                    addRow(arrayOf(value))
                }
            }
            else -> null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        // No rows are ever removed, so the count is always 0.
        return 0
    }

    override fun getType(uri: Uri): String? {
        return when (URI_MATCHER.match(uri)) {
            // Each type is a single-item type because every query returns one row.
            100 -> "vnd.android.cursor.item/remoteconfig"
            200 -> "vnd.android.cursor.item/notification"
            300 -> "vnd.android.cursor.item/litecache"
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }
}
