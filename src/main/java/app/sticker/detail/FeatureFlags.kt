/*
 * Reads two config values once, on first access of the object; isEnabled is also true whenever
 * debug mode is on.
 */
package app.sticker.detail

import app.config.ConfigLoader
import app.util.DebugUtils

object FeatureFlags {
    val maxCount = ConfigLoader.instance.defaultZero
    val isEnabled = ConfigLoader.instance.isOpenPackCollection || DebugUtils.isDebugMode()

}
