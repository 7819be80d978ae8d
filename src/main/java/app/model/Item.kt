package app.model

import app.util.PackageUtils
import app.AppContext

/**
 * getKey must return a package name, because isSelected checks installation with it.
 */
interface Item {
    fun getKey(): String
    fun getLabel(): String

    // true when the package named by the key is installed
    fun isSelected(): Boolean {
        return PackageUtils.isPackageInstalled(AppContext.getContext(), getKey())
    }
}
