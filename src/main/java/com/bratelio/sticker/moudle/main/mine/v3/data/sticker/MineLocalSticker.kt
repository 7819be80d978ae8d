/*
 * Room entity for a locally saved sticker, which also serves as a StickerInfo and can be parceled
 * between components. The image file sits in the app files directory under its name, and both URIs
 * are parsed from that path. Identity depends on id alone, and natural ordering puts the newest
 * createTime first.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.sticker

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import app.AppContext
import java.io.File
import sticker.info.StickerInfo
import app.util.UriUtils

@Keep
@Entity(tableName = "mine_local_sticker", primaryKeys = ["id"])
class MineLocalSticker constructor(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val classification: String? = "",
    val templateId: String? = "",
    val bgId: String? = "",
    val styleTid: String? = "",
    val createTime: Long = 0L,
    val updateTime: Long = 0L
) : Parcelable, StickerInfo, Comparable<MineLocalSticker> {

    /**
     * Only anim == 1 is animated; the default -1 counts as static.
     */
    val isAnim get() = anim == 1
    val path: String get() = File(AppContext.getContext().filesDir, name).absolutePath

    /**
     * This and generateSecondUri parse the same path, so both return the same file URI.
     */
    override fun generateStickerUri(): Uri = UriUtils.parseUri(path)

    override fun generateSecondUri(): Uri = UriUtils.parseUri(path)

    override fun isHdSticker(): Boolean = false

    override fun isDiyFlag(): Boolean = false

    /**
     * Returns 0, not the createTime field; the newest-first ordering reads the field directly in
     * compareTo.
     */
    override fun generateCreateTime(): Long = 0L

    override fun generateAuthName(): String = ""

    override fun generateShortId(): String=""

    override fun generateStickerId(): String = id

    fun generateSaveId(): String = ""

    fun isStyleDiy(): Boolean = false


    override fun isTemplateSticker(): Boolean = false

    /** Newest first. */
    override fun compareTo(other: MineLocalSticker): Int = other.createTime.compareTo(createTime)

    /** One sticker per id, so a reloaded list still matches an earlier selection. */
    override fun equals(other: Any?): Boolean = other is MineLocalSticker && other.id == id

    /**
     * Hashes only id, matching equals, so hash-based lookups ignore every other field.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the nine fields in constructor order; StickerCreator reads them in exactly this
     * order, so the two must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeInt(this.anim)
        out.writeString(this.classification)
        out.writeString(this.templateId)
        out.writeString(this.bgId)
        out.writeString(this.styleTid)
        out.writeLong(this.createTime)
        out.writeLong(this.updateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MineLocalSticker> = StickerCreator()
    }

    class StickerCreator : Parcelable.Creator<MineLocalSticker> {
        /**
         * id and name must be non-null (!!), while the four optional strings may come back null.
         */
        override fun createFromParcel(parcel: Parcel) = MineLocalSticker(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<MineLocalSticker>(size)
    }
}
