package app.model

import app.AppContext
import app.util.PackageUtils

/**
 * The app a share target sends to; the target is offered only while that app is installed.
 */
interface HasItem {
    val packageName: String

    val showsFollowMarker: Boolean
        get() = PackageUtils.isPackageInstalled(AppContext.getContext(), packageName)

    fun isAvailable(): Boolean = showsFollowMarker
}
