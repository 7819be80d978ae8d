package usage

import prefs.Preferences

/** How often the app was launched, as counted under "launch_count" in the preferences. */
object UsageStats {
    @JvmStatic
    fun launchCount(): Long = Preferences.getInstance().getLong("launch_count")
}
