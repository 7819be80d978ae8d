package app.property

import app.cache.CacheProperty
import prefs.Preferences

/**
 * The "install_referrer" user property: the Play install referrer stored by
 * InstallReferrerHelper, empty until it was read.
 */
object InstallReferrerProperty : CacheProperty<String>("install_referrer", {
    Preferences.getInstance().getString("install_referrer") ?: ""
})
