package com.google.accompanist.permissions

import androidx.compose.runtime.Stable

/**
 * A state object that can be hoisted to control and observe permission state changes.
 *
 * See [MutablePermissionState] for an implementation for a single permission.
 */
@Stable
public interface PermissionState {
    /**
     * The [PermissionStatus] of the corresponding permission.
     */
    public val status: PermissionStatus
}
