/*
 * Inflates the make_choose layout into this ConstraintLayout and shows an entry that opens a store
 * page for the target app chosen for the "maker_choose" scene. The entry is hidden when that
 * target is this app's own package. The target is resolved once, while the view is being built.
 * Clicking the entry navigates to the target and logs a click event, using the view's tag as the
 * portal.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics3.Analytics
import app.binding.MakeChooseBinding
import app.sticker2.AppDiversion
import app.sticker2.PackInfo
import app.sticker2.StoreNavigator
import app.util.ImageLoader
import app.util2.Logger
import analytics2.EventTracker
import com.style.sticker.R

class ToolDerivativeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved in the property initializer, so it is ready before the init block runs; both the
     * visibility check and the click handler use its androidId.
     */
    private val androidId: PackInfo = AppDiversion.instance.loadDerivativeTarget("maker_choose")
    private val binding =
        MakeChooseBinding.bind(LayoutInflater.from(context).inflate(R.layout.make_choose, this, true))

    init {
        // The entry is hidden when the promoted target is this app itself
        if (context.packageName != androidId.androidId) {
            Logger.log("ToolDerivativeView", "Android Id : $androidId")
            binding.contentArea.setOnClickListener { onExtendClick(context, it) }
            ImageLoader.loadResource(binding.paintImage, R.drawable.edit_draw_black)
        } else {
            visibility = GONE
        }
    }

    private fun onExtendClick(context: Context, v: View) {
        // A null tag falls back to "default"; any other tag object is logged through its
        // toString().
        val portal = tag ?: "default"
        val navigator = StoreNavigator.builder()
            .setPackage(androidId.androidId)
            .setScene("maker_choose")
            .setAppKey(context.getString(R.string.app_key))
            .setAction("maker_extend")
            .build()
        StoreNavigator.navigate(navigator)
        val params = Analytics.newParams().put("portal", portal.toString()).build()
        EventTracker.logEventWithParams("StickerChoose_Extend_Click", params)
    }
}
