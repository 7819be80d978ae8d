/*
 * Holds one sticker's id, image Uri and its animated and downloaded flags, and presents them
 * through StickerInfo. Both Uri getters return the same uri, every id and author getter returns an
 * empty string, and the creation time is zero. Instances travel through a Parcel, so writeToParcel
 * and StickerCreator must keep the same field order: id, uri, then the two flags.
 */
package com.bratelio.sticker.moudle.detail

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.URLUtil
import com.calrolin.common.data.JsonModels
import sticker.info.StickerInfo

data class SimpleSticker(
    val id: String?,
    val uri: Uri,
    val animatedStickerPack: Boolean = false,
    var isDownloaded: Boolean = false
) : JsonModels(), Parcelable, StickerInfo {
    override fun generateStickerId():String  = ""

    override fun generateShortId(): String  = ""

    fun generateSaveId(): String = ""

    override fun generateStickerUri(): Uri  = uri

    override fun generateSecondUri(): Uri = uri

    override fun generateAuthName(): String  = ""

    override fun generateCreateTime(): Long  = 0L

    // Anything not loaded over the network counts as an HD sticker
    override fun isHdSticker(): Boolean  = !URLUtil.isNetworkUrl(uri.toString())

    fun isStyleDiy(): Boolean = false

    override fun isDiyFlag(): Boolean = false

    override fun isTemplateSticker(): Boolean = false

    /**
     * Booleans go out as ints, 1 or 0, because createFromParcel reads them back with readInt in
     * this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(uri, flags)
        parcel.writeInt(if (animatedStickerPack) 1 else 0)
        parcel.writeInt(if (isDownloaded) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleSticker> = StickerCreator()
    }

    class StickerCreator : Parcelable.Creator<SimpleSticker> {
        override fun createFromParcel(parcel: Parcel): SimpleSticker {
            return SimpleSticker(
                parcel.readString(),
                parcel.readParcelable(SimpleSticker::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SimpleSticker?> {
            return arrayOfNulls(size)
        }
    }
}
