package app.property

import app.AppContext
import app.cache.CacheProperty
import app.config.ConfigLoader

/**
 * The "user_lifetime" user property: whether the app was installed less than, or at least, the
 * configured number of hours ago ("<24h" / "≥24h").
 */
object UserLifetimeProperty : CacheProperty<String>("user_lifetime", {
    val hours = ConfigLoader.getInstance().userLifetimeDimension
    val context = AppContext.getContext()
    val installed = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
    if (System.currentTimeMillis() - installed >= hours * 60 * 60 * 1000) "≥${hours}h" else "<${hours}h"
})
