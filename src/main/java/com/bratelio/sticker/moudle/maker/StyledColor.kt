/*
 * A colour fill made of a mode (solid or gradient), an integer direction and a list of colour
 * strings. solidColor wraps one colour with direction 0. Parcelling writes mode, direction and the
 * list in that order, and Creator reads them back the same way.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class StyledColor(
    val mode: String? = MODE_GRADIENT,
    val direction: Int = 0,
    val colors: List<String>,
    ): Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StyledColor> = Creator()

        const val MODE_SOLID = "solid"
        const val MODE_GRADIENT = "gradient"

        @JvmStatic
        fun gradientColor(direction: Int, colors: List<String>): StyledColor {
            return StyledColor(MODE_GRADIENT, direction, colors)
        }

        @JvmStatic
        fun solidColor(color: String): StyledColor {
            return StyledColor(MODE_SOLID, 0, listOf(color))
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // mode is nullable; writeString stores null and readString returns it as null.
        dest.writeString(mode)
        dest.writeInt(direction)
        dest.writeStringList(colors)
    }

    class Creator : Parcelable.Creator<StyledColor> {
        override fun createFromParcel(source: Parcel): StyledColor {
            return StyledColor(
                source.readString(),
                source.readInt(),
                source.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int): Array<StyledColor?> {
            return arrayOfNulls(size)
        }
    }
}
