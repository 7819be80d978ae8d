/*
 * Holds one quote record that Moshi maps to and from JSON through a generated adapter and that
 * Android can pass in a Parcel. writeToParcel and the CREATOR must handle the fields in the same
 * fixed order. The nullable state gets a presence marker because Parcel has no nullable int.
 */
package com.bratelio.sticker.moudle.quotes

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Because text defaults to null, JSON without a "text" key still produces an entity, through the
 * adapter's defaults constructor.
 */
@JsonClass(generateAdapter = true)
data class QuotesListEntity(
    val id: String?,
    val state: Int?,
    val authorId: String?,
    val authorOrTitle: String?,
    val background: String?,
    val shortId: String?,
    var shareLink: String?,
    val text: String? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuotesListEntity> = object : Parcelable.Creator<QuotesListEntity> {

            override fun createFromParcel(parcel: Parcel): QuotesListEntity = QuotesListEntity(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<QuotesListEntity?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Any change to the field order here must be mirrored in createFromParcel, or the fields will
     * come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // A 0 marks a missing state; otherwise 1 is followed by the value.
        if (state == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(state)
        }
        dest.writeString(authorId)
        dest.writeString(authorOrTitle)
        dest.writeString(background)
        dest.writeString(shortId)
        dest.writeString(shareLink)
        dest.writeString(text)
    }
}
