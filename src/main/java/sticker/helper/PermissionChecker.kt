/*
 * Tells whether a permission is declared among this app's requested manifest permissions, which
 * says nothing about whether the user has granted it.
 */
package sticker.helper

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.AppContext

object PermissionChecker {
    fun hasPermission(permissionName: String): Boolean {
        var packageInfo: PackageInfo?
        try {
            packageInfo = AppContext.get().packageManager.getPackageInfo(
                AppContext.get().packageName, PackageManager.GET_PERMISSIONS
            )
            val et = packageInfo.requestedPermissions
            if (et != null) {
                for (t in et) {
                    if (t == permissionName) return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Reached when no entry matched, when the list was null, or when the package lookup
        // failed.
        return false
    }
}
