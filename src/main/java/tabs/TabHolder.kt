/*
 * Exposes the Tab a screen or item holds, or null.
 */
package tabs

import com.bratelio.sticker.moudle.main.config.Tab

interface TabHolder {
    val tab: Tab?
}
