/*
 * Parcelable record of a local sticker with its uri, identifier and animation flag, written and
 * read in the same order so it can be passed through a Parcel.
 */
package com.bratelio.sticker.pack.update.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import listitem.LocalStickerItem

data class LocalStickerEntity(val uri: Uri, val id: String, val isAnim: Boolean) : Parcelable, LocalStickerItem {
    companion object CREATOR : Parcelable.Creator<LocalStickerEntity> {
        /**
         * Reads the fields in the order writeToParcel writes them. A missing uri or id throws at
         * the non-null assertion, and any nonzero int means animated.
         */
        override fun createFromParcel(parcel: Parcel): LocalStickerEntity {
            return LocalStickerEntity(
                parcel.readParcelable<Uri>(LocalStickerEntity::class.java.classLoader)!!,
                parcel.readString()!!, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LocalStickerEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(id)
        parcel.writeInt(if (isAnim) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
