package com.google.accompanist.permissions

import androidx.compose.runtime.Stable

/**
 * A sealed interface to model the status of a permission.
 */
@Stable
public sealed interface PermissionStatus {

    /**
     * The permission is granted.
     */
    public object Granted : PermissionStatus

    /**
     * The permission is denied.
     *
     * @property shouldShowRationale whether the permission should show rationale or not.
     */
    public data class Denied(
        val shouldShowRationale: Boolean,
    ) : PermissionStatus
}
