/*
 * Values of 1000 or more become one-decimal thousands, e.g. 1500 gives 1.5K; unparsable input
 * returns unchanged.
 */
package app.extensions

import app.util2.Logger

fun String.formatCompactNumber(): String {
    try {
        val num = this.toDouble()
        if (num >= 1e3) {
            return "%.1f".format(num / 1e3) + "K"
        }
    } catch (e: Exception) {
        Logger.error("NumToK", e)
    }
    return this
}
