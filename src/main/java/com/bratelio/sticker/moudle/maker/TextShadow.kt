/*
 * Holds a text shadow's x/y offset, blur radius and color string as an immutable value that can
 * move between Android components by Parcel or Java serialization. The write order in
 * writeToParcel must stay matched with the read order in CREATOR.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class TextShadow(
    val dx: Float = 0f,
    val dy: Float = 0f,
    val radius: Float = 0f,
    val color: String = ""
) : Serializable, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeFloat(dx)
        writeFloat(dy)
        writeFloat(radius)
        writeString(color)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TextShadow> {
            override fun createFromParcel(parcel: Parcel) = TextShadow(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!
            )
            override fun newArray(size: Int) = arrayOfNulls<TextShadow>(size)
        }
    }
}
