package whatsapp

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.style.sticker.R

/**
 * The pack detail header's banner that offers to connect the app to WhatsApp: a tap calls the
 * connect callback, playConnecting shows the connecting text while the connection is made.
 */
class WAConnectBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val label = TextView(context).also { addView(it) }

    init {
        refresh()
    }

    fun setOnConnect(onConnect: () -> Unit) {
        setOnClickListener { onConnect() }
    }

    fun playConnecting() {
        label.setText(R.string.wa_connecting)
    }

    fun refresh() {
        label.setText(if (WAConnector.isConnected()) R.string.wa_connected else R.string.wa_connect)
    }
}
