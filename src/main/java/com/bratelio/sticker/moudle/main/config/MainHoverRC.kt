/*
 * Holds the configured hover list and narrows it to the entries that can be shown, attaching the
 * loaded tag to the AD entry along the way.
 */
package com.bratelio.sticker.moudle.main.config

import android.text.TextUtils
import app.sticker2.AppDiversion
import com.squareup.moshi.JsonClass
import app.AppContext
import main.config.MainMoreConfig

@JsonClass(generateAdapter = true)
data class MainHoverRC(
    val hovers : List<MainHover>
)  {

    @Transient
    private val tag = AppDiversion.instance.loadDerivativeTarget("Hover")
    fun getVisibleHovers(): List<MainHover> {
        // Icon filtering runs first, so AD is only checked when an icon exists for it. The second
        // pass sets extra on a kept AD item, and that item is also in hovers, so the change is
        // visible there too.
        val filter = hovers.filter {
            MainMoreConfig.getInstance().getIcons().containsKey(it.name)
        }.filter {
            if (TextUtils.equals("AD", it.name)){
                 // The AD entry is dropped when the tag's androidId equals this app's own package
                 // name.
                 if (TextUtils.equals(tag.androidId, AppContext.context.packageName)) {
                     return@filter false
                 } else {
                     //注入信息
                     it.extra = tag
                     return@filter true
                 }
            } else {
                return@filter true
            }
        }
        return filter.toList()
    }

}
