/*
 * Builds an ARGB color int by putting a hex alpha byte in front of a six-digit RGB hex string.
 */
package app.util

import android.graphics.Color
import androidx.annotation.Size
import java.util.Locale

object ColorUtil {

    /**
     * 给颜色字符串组件alpha 值生成一个新的color值
     */
    fun withAlpha(@Size(min = 0, max = 255) alpha: Int, @Size(min = 6, max = 6) color: String): Int {
        val hexAlpha = Integer.toHexString(alpha).uppercase(Locale.getDefault())
        // Pads a one-digit hex alpha so the result keeps eight digits, e.g. alpha 10 with "FF0000"
        // gives "#0AFF0000".
        val hexRGB = (if (hexAlpha.length == 1) "0$hexAlpha" else hexAlpha) + color
        return Color.parseColor("#$hexRGB")
    }
}
