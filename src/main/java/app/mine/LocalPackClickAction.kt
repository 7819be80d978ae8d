/*
 * Opens a local sticker pack on tap. It first logs the item-click event tagged with the pack type
 * label, then opens the pack through ContentOpener with "local_list" as the source.
 */
package app.mine

import analytics2.EventTracker

import android.app.Activity

import app.content.ContentOpener

import com.bratelio.sticker.pojo.StickerPack

// 点击打开本地包
internal class LocalPackClickAction(
    private val activity: Activity?,
    private val type: PackType,
    private val pack: StickerPack
) : () -> Unit {
    override fun invoke() {
        // A null activity makes the tap a no-op.
        val safeActivity = activity ?: return
        EventTracker.logEventWithParams(
            "Mine_Pack_Page_Item_Click",
            mapOf("type" to type.label)
        )
        ContentOpener.openPack(safeActivity, pack, "local_list")
    }
}
