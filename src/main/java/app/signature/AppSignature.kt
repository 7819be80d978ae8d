package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignature {
    /**
     * Returns the Base64 SHA1 digests of the app's signing signatures, joined by ":",
     * or an empty string when they cannot be read.
     */
    @JvmStatic
    fun getSha1Signatures(ctx: Context): String {
        try {
            val info = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val builder = StringBuilder()
            val md = MessageDigest.getInstance("SHA1").apply {
                info.signatures.forEach {
                    update(it.toByteArray())
                    // digest() also resets md, so each signature is hashed on its own. Flag 0 is
                    // Base64.DEFAULT, which ends every entry with a newline before the ":".
                    builder.append(Base64.encodeToString(digest(), 0))
                    builder.append(":")
                }
            }
            // drop the trailing separator
            if (builder.isNotEmpty())
                builder.setLength(builder.length - 1)
            return builder.toString()
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }
        return ""
    }
}
