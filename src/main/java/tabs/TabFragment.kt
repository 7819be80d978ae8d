/*
 * Fragment base that stores an optional Tab through setTab and exposes it via TabHolder; null
 * until set.
 */
package tabs

import app.base.BaseFragment
import com.bratelio.sticker.moudle.main.config.Tab

open class TabFragment : BaseFragment(),TabHolder{
    private var currentTab: Tab? = null

    override val tab: Tab?
        get() = currentTab

    fun setTab(tab: Tab){
        currentTab = tab
    }
}
