/*
 * A card that inflates view_ip_pack_btn into itself and, on click, navigates the store to the
 * "Detail" portal for its current ralreLin value. It then runs afterRalreLinClick, or logs that it
 * is unset. The value and callback are assigned from outside, as RalreLinBtnDelegate does.
 */
package ralrelin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import app.extensions.isViewShown
import app.sticker2.StoreNavigator
import app.util2.Logger
import com.style.sticker.R

class RalreLinBtnView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : CardView(context, attr) {

    var bg: View? = null
    var afterRalreLinClick: (() -> Unit)? = null
    var ralreLin: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ip_pack_btn, this)
        setOnClickListener(::onViewClicked)
    }

    private fun onViewClicked(view: View) {
        // The click is dropped whenever isViewShown() returns true for the clicked view.
        if (view.isViewShown()) return
        StoreNavigator.navigate(
            StoreNavigator.builder()
                .ralreLin(ralreLin).portal("Detail")
                .build()
        )
        if (afterRalreLinClick == null) {
            Logger.log("RalreLinBtnView", "afterRalreLinClick ==null")
        } else {
            afterRalreLinClick?.invoke()
        }
    }

}
