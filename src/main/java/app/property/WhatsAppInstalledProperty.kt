package app.property

import app.AppContext
import app.cache.CacheProperty
import sticker.helper.LocalPackChecker

/**
 * The "wa_installed" user property: whether WhatsApp or WhatsApp Business is installed.
 */
object WhatsAppInstalledProperty : CacheProperty<Boolean>("wa_installed", {
    val pm = AppContext.getContext().packageManager
    LocalPackChecker.isWhatsAppInstalled(pm) || LocalPackChecker.isWhatsAppBusinessInstalled(pm)
})
