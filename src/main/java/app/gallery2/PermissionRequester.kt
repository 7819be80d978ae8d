/*
 * Requests the gallery read permission through the Activity Result API and reports the outcome to
 * one pending callback. requestPermissionWithCallback stores the mode and callback, then either
 * answers at once when the permission is already granted or launches the system dialog. The
 * launcher's result handler then reports denial, shows a PermissionDialog, or opens app settings,
 * depending on the mode. After settings, a second launcher re-checks the grant when the user
 * returns. requestMode and pendingCallback are shared between the request and these asynchronous
 * handlers, so a new request replaces any callback still waiting.
 */
package app.gallery2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.battery.PermissionDialog
import app.AppContext

class PermissionRequester(
    private val contextGetter: () -> Context,
    private val activityGetter: () -> Activity,
    private val fragmentManagerGetter: () -> FragmentManager,
    private val activityResultCaller: ActivityResultCaller
) {
    /**
     * 0 reports a permanent denial, 1 first shows a PermissionDialog offering settings, 2 opens
     * app settings directly; other values report false.
     */
    private var requestMode = 0
    /**
     * Cleared right after every invoke, so each stored callback fires at most once.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null

    // System permission launcher
    private val permissionLauncher = createPermissionLauncher()

    /**
     * Both launchers are registered here, during construction, which must happen before the owner
     * is started.
     */
    private fun createPermissionLauncher(): ActivityResultLauncher<Array<String>> {
        // Reports the permission state once the user comes back from the app settings screen
        val settingsLauncher = activityResultCaller.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Re-checks the grant rather than using the activity result, since the settings screen
            // returns no permission data.
            val permGranted = hasPermissions(contextGetter())
            pendingCallback?.invoke(permGranted)
            pendingCallback = null
        }

        return activityResultCaller.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            val rejectedPermissionList = granted.entries.filter { !it.value }
            if (rejectedPermissionList.isNotEmpty()) {
                // Any listed permission whose rationale check returns false is treated as
                // permanently denied; when all return true the user can still be asked again, and
                // false is just reported below.
                val isAnyPermPermanentlyDenied = buildPermissionList()
                    .map { perm -> ActivityCompat.shouldShowRequestPermissionRationale(activityGetter(), perm) }
                    .contains(false)

                if (isAnyPermPermanentlyDenied) {
                    when (requestMode) {
                        0 -> {
                            pendingCallback?.invoke(false)
                            pendingCallback = null
                        }

                        1 -> {
                            val dialog = PermissionDialog().apply {
                                setOnConfirm {
                                    this.dismissAllowingStateLoss()
                                    // If launching settings throws, runCatching drops the
                                    // exception.
                                    runCatching {
                                        val intent =
                                            Intent().apply {
                                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                                data = Uri.fromParts(
                                                    "package",
                                                    AppContext.get().packageName,
                                                    null
                                                )
                                            }
                                        settingsLauncher.launch(intent)
                                    }
                                }
                                // Dismissing without going to settings reports false.
                                setOnCancel {
                                    this.dismissAllowingStateLoss()
                                    pendingCallback?.invoke(false)
                                    pendingCallback = null
                                }
                            }
                            dialog.show(fragmentManagerGetter(), "PermissionDialog")
                        }

                        2 -> {
                            val intent = Intent().apply {
                                action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                data = Uri.fromParts("package", AppContext.get().packageName, null)
                            }
                            // The callback is answered later by settingsLauncher when the user
                            // returns.
                            settingsLauncher.launch(intent)
                        }

                        else -> {
                            pendingCallback?.invoke(false)
                            pendingCallback = null
                        }
                    }
                } else {
                    pendingCallback?.invoke(false)
                    pendingCallback = null
                }
            } else {
                pendingCallback?.invoke(true)
                pendingCallback = null
            }
        }
    }

    /**
     * Runs the same flow with no callback, so only dialogs or settings screens result.
     */
    fun requestPermission(mode: Int) {
        requestPermissionWithCallback(mode)
    }

    /**
     * Request permission with a callback to notify the result
     * @param mode The request mode
     * @param callback Callback invoked with true if permission granted, false otherwise
     */
    fun requestPermissionWithCallback(mode: Int = 0, callback: ((Boolean) -> Unit)? = null) {
        val permissions = buildPermissionList()
        requestMode = mode
        pendingCallback = callback

        // Already granted: the callback runs synchronously, before this returns, and no dialog
        // appears.
        if (hasPermissions(contextGetter()).not()) {
            permissionLauncher.launch(permissions)
        } else {
            pendingCallback?.invoke(true)
            pendingCallback = null
        }
    }

    companion object {
        /**
         * API 33 and up reads images with READ_MEDIA_IMAGES; older versions ask for
         * WRITE_EXTERNAL_STORAGE.
         */
        private fun buildPermissionList() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
            )
        } else {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        fun hasPermissions(context: Context): Boolean {
            // True only when every listed permission is granted; with the single-entry list this
            // is one check.
            return buildPermissionList().map { permission ->
                ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            }.contains(false).not()
        }
    }
}
