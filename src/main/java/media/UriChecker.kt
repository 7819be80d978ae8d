package media

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Where an image URI points: a plain file, or a place inside the app's own storage.
 */
object UriChecker {

    /** A file:// URI, or one with no scheme (a path). */
    @JvmStatic
    fun isLocalFile(context: Context, uri: Uri): Boolean {
        val scheme = uri.scheme
        return scheme == null || scheme == ContentResolver.SCHEME_FILE
    }

    /**
     * A file under the app's files, cache or external files directories, or a content URI served
     * by the app's own provider.
     */
    @JvmStatic
    fun isInAppStorage(context: Context, uri: Uri): Boolean {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            return uri.authority?.startsWith(context.packageName) == true
        }
        val path = uri.path ?: return false
        val file = File(path).canonicalPath
        val roots = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null), context.externalCacheDir)
        return roots.any { file.startsWith(it.canonicalPath + File.separator) }
    }
}
