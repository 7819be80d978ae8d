package com.google.accompanist.permissions

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/**
 * Creates a [MutablePermissionState] for controlling and observing permission state for a single
 * permission.
 * State changes will trigger recompose.
 *
 * @param permission the permission to control and observe.
 * @param onPermissionResult a callback that's invoked when the user acts on the permission request.
 */
@Composable
internal fun rememberMutablePermissionState(
    permission: String,
    onPermissionResult: (Boolean) -> Unit = {},
): MutablePermissionState {
    val context = LocalContext.current
    // Keyed on permission only. A changed permission builds a fresh state and reads its status
    // again; the context and activity captured first are kept.
    val permissionState =
        remember(permission) { MutablePermissionState(permission, context, context.findActivity()) }

    ObservePermissionLifecycle(permissionState)

    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        permissionState.refreshStatus()
        // Status is refreshed before this call, so the callback already sees the new status.
        onPermissionResult(isGranted)
    }

    // Restarts when either the state or the launcher changes, so the state holds only the current
    // launcher. Leaving composition clears it.
    DisposableEffect(permissionState, launcher) {
        permissionState.setLauncher(launcher)

        onDispose {
            permissionState.setLauncher(null)
        }
    }

    return permissionState
}
