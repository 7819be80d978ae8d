/*
 * Parcelable record of a sticker being downloaded, holding its uri, identifier and whether it is
 * animated, so it can be passed through a Parcel and shown in a downloading list.
 */
package com.bratelio.sticker.pack.update.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import listitem.DownloadingStickerItem

data class LocalDownLoadingStickerEntity(val uri: Uri, val id: String, val isAnim: Boolean) :
    Parcelable, DownloadingStickerItem {
    companion object CREATOR : Parcelable.Creator<LocalDownLoadingStickerEntity> {
        override fun createFromParcel(parcel: Parcel): LocalDownLoadingStickerEntity {
            return LocalDownLoadingStickerEntity(
                parcel.readParcelable<Uri>(LocalDownLoadingStickerEntity::class.java.classLoader)!!,
                parcel.readString()!!, parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<LocalDownLoadingStickerEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Field order must match createFromParcel: the uri, then the id, then the animation flag
     * written as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(id)
        parcel.writeInt(if (isAnim) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

}
