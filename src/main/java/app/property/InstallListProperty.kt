package app.property

import app.cache.CacheProperty
import app.sticker2.AppDiversion

/**
 * The "install_list" user property: the labels of the sister apps installed beside this one,
 * sorted and joined with commas.
 */
object InstallListProperty : CacheProperty<String>("install_list", {
    AppDiversion.getPackagesByLabel(false).keys.sorted().joinToString(",")
})
