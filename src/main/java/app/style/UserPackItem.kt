/*
 * A pack list tab whose portal is the current UserCenter user id. It uses a custom header and
 * turns off the adapter's limit when the adapter is created.
 */
package app.style

import app.sticker.style.PackListFragment
import com.calrolin.uc.UserCenter
import sticker.adapter.StickerWrapperAdapter

class UserPackItem : PackListFragment() {
    override fun getPortal(): String {
        return UserCenter.getInstance().userId
    }

    override fun hasCustomHeader(): Boolean {
        return true
    }

    override fun onAdapterCreated(adapter: StickerWrapperAdapter?) {
        adapter?.setLimitEnabled(false)
    }
}
