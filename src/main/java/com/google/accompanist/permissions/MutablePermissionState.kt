package com.google.accompanist.permissions

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * A state object that holds the [status] of a single [permission].
 *
 * You can get an instance of this class using [rememberMutablePermissionState].
 */
@Stable
internal class MutablePermissionState(
    /**
     * The permission that this state is accessing.
     */
    val permission: String,
    private val context: Context,
    private val activity: Activity,
) : PermissionState {
    override val status: PermissionStatus
        get() = _status

    /**
     * Status is read once when the state is built; afterwards it changes only through setStatus or
     * refreshStatus. Being Compose state, each assignment recomposes readers of status.
     */
    private var _status by mutableStateOf(getPermissionStatus())

    private var launcher: ActivityResultLauncher<String>? = null

    private fun getPermissionStatus(): PermissionStatus {
        val isGranted = context.isPermissionGranted(permission)
        return if (isGranted) {
            PermissionStatus.Granted
        } else {
            // Denied also records whether the activity reports that a rationale should be shown,
            // so two Denied values can differ.
            PermissionStatus.Denied(
                activity.shouldShowPermissionRationale(permission),
            )
        }
    }

    internal fun setStatus(status: PermissionStatus) {
        this._status = status
    }

    /**
     * Refreshes the [status].
     */
    internal fun refreshStatus() {
        _status = getPermissionStatus()
    }

    /**
     * Null before the composable's effect has run and after that effect is disposed.
     */
    internal fun setLauncher(launcher: ActivityResultLauncher<String>?) {
        this.launcher = launcher
    }
}
