package whatsapp

import app.AppContext
import prefs.Preferences
import sticker.helper.LocalPackChecker

/**
 * Whether the user has connected the app to WhatsApp from the pack detail banner. The mark is
 * kept in the preferences; syncState drops it once WhatsApp is no longer installed.
 */
object WAConnector {
    private const val KEY = "wa_connected"

    @JvmStatic
    fun isConnected(): Boolean = Preferences.getInstance().getBooleanOrDefault(KEY, false)

    @JvmStatic
    fun markConnected() {
        Preferences.getInstance().put(KEY, true)
    }

    @JvmStatic
    fun syncState() {
        if (isConnected() && !LocalPackChecker.isWhatsAppInstalled(AppContext.getContext().packageManager)) {
            Preferences.getInstance().put(KEY, false)
        }
    }
}
