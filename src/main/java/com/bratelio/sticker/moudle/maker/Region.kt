/*
 * Sticker placement as four floats: cx, cy, scale and rotation. It parcels itself as just those
 * floats, with no header or null marker, so a reader must already know that a Region comes next,
 * as Material's Creator does.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Region(
    val cx: Float,
    val cy: Float,
    val scale: Float,
    val rotation: Float
    ): Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = Creator()

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(cx)
        dest.writeFloat(cy)
        dest.writeFloat(scale)
        dest.writeFloat(rotation)
    }

    class Creator : Parcelable.Creator<Region> {
        override fun createFromParcel(source: Parcel): Region {
            // Arguments are evaluated left to right, matching the write order cx, cy, scale,
            // rotation.
            return Region(source.readFloat(), source.readFloat(), source.readFloat(), source.readFloat())
        }

        override fun newArray(size: Int): Array<Region?> {
            return arrayOfNulls(size)
        }
    }
}
