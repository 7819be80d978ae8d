/*
 * Room entity and Parcelable for a locally stored sticker pack, keyed by id. The pack's file sits
 * in the app files directory under its name. writeToParcel and PackCreator must handle the same
 * five fields in the same order.
 */
package com.bratelio.sticker.moudle.main.mine.v3.data.pack

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.Ignore
import app.AppContext
import com.bratelio.sticker.pojo.StickerPack
import java.io.File

@Entity(tableName = "mine_local_pack", primaryKeys = ["id"])
@Keep
class MineLocalPack constructor(
    val id: String,
    val name: String,
    val anim: Int = -1,
    val createTime: Long = 0L,
    val updateTime: Long = 0L
) : Parcelable {
    /**
     * This is not a column and is not parceled, so it is null after a database load or a parcel
     * round trip.
     */
    @Ignore
    var stickerPack: StickerPack? = null

    /**
     * Only 1 counts as animated; the default -1 and any other value count as static.
     */
    val isAnim get() = anim == 1

    /**
     * Computed on each read; for example, name "p1" gives <filesDir>/p1.
     */
    val path: String get() = File(AppContext.getContext().filesDir, name).absolutePath

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeInt(this.anim)
        out.writeLong(this.createTime)
        out.writeLong(this.updateTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MineLocalPack> = PackCreator()
    }

    class PackCreator : Parcelable.Creator<MineLocalPack> {
        /**
         * The !! throws if id or name was written as null.
         */
        override fun createFromParcel(parcel: Parcel) = MineLocalPack(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readLong(),
            parcel.readLong()
        )

        override fun newArray(size: Int) = arrayOfNulls<MineLocalPack>(size)
    }
}
