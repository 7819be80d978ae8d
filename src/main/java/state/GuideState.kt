package state

import prefs.Preferences

/** Whether the onboarding guide (GuidePageActivity) has been shown on this install. */
object GuideState {
    private const val KEY_GUIDE_SHOWN = "key_has_showed_guide_page"

    @JvmStatic
    fun onGuideOpened() {
        Preferences.getInstance().put(KEY_GUIDE_SHOWN, true)
    }
}
