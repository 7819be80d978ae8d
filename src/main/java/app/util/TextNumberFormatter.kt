/*
 * Exposes the formatCompactNumber string extension through a single object function.
 */
package app.util

import app.extensions.formatCompactNumber

object TextNumberFormatter {

    fun formatNumber(numStr: String): String {
        return numStr.formatCompactNumber()
    }

}
