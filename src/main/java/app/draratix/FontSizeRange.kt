/*
 * Holds an immutable font size range that cannot be built unless min is below max and step is
 * positive. Equality, hashing and the text form all use the three values.
 */
package app.draratix

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class FontSizeRange(
    val min: TextUnit,
    val max: TextUnit,
    val step: TextUnit = DEFAULT_STEP
) {

    companion object {

        private val DEFAULT_STEP = 1.sp
    }

    init {
        // TextUnit comparison throws when min and max use different unit types, such as sp against
        // em, and also when either is unspecified.
        require(min < max) { "min should be less than max, $this" }
        // Only the number is checked, so 0.sp fails and 2.em passes whatever unit min and max use.
        require(step.value > 0f) { "step should be greater than 0, $this" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontSizeRange) return false

        if (min != other.min) return false
        if (max != other.max) return false
        if (step != other.step) return false

        return true
    }

    override fun hashCode(): Int {
        var result = min.hashCode()
        result = 31 * result + max.hashCode()
        result = 31 * result + step.hashCode()
        return result
    }

    override fun toString(): String {
        return "FontSizeRange(min=$min, max=$max, step=$step)"
    }
}
