/*
 * Item-view base holding an optional Tab, set by setTab and null until then, read through
 * TabHolder.
 */
package tabs

import app.ui.item.BaseItemView
import com.bratelio.sticker.moudle.main.config.Tab

abstract class TabItemView() : BaseItemView(),TabHolder {

    private var currentTab: Tab? = null

    override val tab: Tab?
        get() = currentTab

    fun setTab(tab:Tab){
        currentTab = tab
    }
}
