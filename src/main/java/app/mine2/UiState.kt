/*
 * Holds the permission, loading and empty flags for one screen state.
 */
package app.mine2

data class UiState(
    val isPermissionGranted: Boolean,
    val isLoading: Boolean,
    val isEmpty: Boolean
)
