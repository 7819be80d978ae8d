/*
 * Declares the contract for routing URIs and URL strings into the app: opening links in or out of
 * the app, sharing, passing bundles to pages, resolving or converting URIs, and reporting
 * readiness and enablement; implementers define each behaviour.
 */
package deeplink

import android.content.Context
import android.net.Uri
import android.os.Bundle

interface DeepLinkHandler {

    fun openUri(context: Context, target: Uri, source: String)

    fun openLink(context: Context, source: String, url: String)

    fun openLinkInApp(context: Context, source: String, url: String)

    fun openWithBundle(context: Context, source: String, target: Uri, from: String, extra: Bundle)

    fun openShare(context: Context, source: String, url: String)

    fun openPage(context: Context, source: String, url: String)

    fun resolveUri(uri: Uri): Uri?

    fun toAppUrl(url: String): String

    fun setTarget(target: String)

    fun sendUri(context: Context, data: Uri, source: String)

    fun isReady(): Boolean

    fun isEnabled(): Boolean

    fun sendUriToPage(targetPage: Context, data: Uri, source: String)

}
