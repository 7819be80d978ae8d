/*
 * Builds a two-tab style page: the user's packs tab first, then the online sticker tab. Each tab
 * gets a localized title and a subtitle string, and tabs are added in display order.
 */
package app.style

import app.sticker.online.StyleStickerMixFragment
import app.AppContext
import com.style.sticker.R

class StylePage : StyleStickerMixFragment() {
    override fun initTabs() {
        // MY PACKS
        val userPackItem = UserPackItem()
        userPackItem.title = AppContext.getContext().getString(R.string.mine_packs)
        userPackItem.subtitle = "from_artist_packs"
        userPackItem.setHeaderStyle(104)
        userPackItem.setScreenIndex(140)
        tabs.add(userPackItem)
        //STICKER
        val stickerItem = StickerItem()
        stickerItem.title = AppContext.getContext().getString(R.string.sticker_hint)
        stickerItem.subtitle = "from_artist_stickers"
        stickerItem.setLoadMode(20)
        tabs.add(stickerItem)
    }

    /**
     * The empty body means this page adds no HD tab.
     */
    override fun addHdTab() {
       return
    }
}
