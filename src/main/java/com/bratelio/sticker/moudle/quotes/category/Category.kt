/*
 * Holds three nullable strings (category, cover, key) that a Moshi-generated adapter reads from
 * JSON, and that Android can pass between components as a Parcelable.
 */
package com.bratelio.sticker.moudle.quotes.category

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Category(
    val category: String?,
    val cover: String?,
    val key: String?
) : Parcelable {
    /**
     * Reads the three strings in the same order that writeToParcel writes them; if either order
     * changes, values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category)
        parcel.writeString(cover)
        parcel.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
