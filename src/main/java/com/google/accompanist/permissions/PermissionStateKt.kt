package com.google.accompanist.permissions

import androidx.compose.runtime.Composable

/**
 * Creates a [PermissionState] for controlling and observing permission state for a single
 * permission.
 * State changes will trigger recompose.
 *
 * @param permission the permission to control and observe.
 * @param onPermissionResult a callback that's invoked when the user acts on the permission request.
 */
@Composable
public fun rememberPermissionState(
    permission: String,
    onPermissionResult: (Boolean) -> Unit = {},
): PermissionState = rememberMutablePermissionState(permission, onPermissionResult)
