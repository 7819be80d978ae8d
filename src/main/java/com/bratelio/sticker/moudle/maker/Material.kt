/*
 * Describes one sticker layer: a material tag, a placement Region, optional text with its
 * TextStyle, and an optional uri. createDefault builds a random, empty text layer, and deepCopy
 * rebuilds its region and style as new objects. writeToParcel and the nested Creator flatten and
 * restore the layer. Region and TextStyle are written inline by their own parcel code, so the
 * write and read sequences must stay in the same order.
 */
package com.bratelio.sticker.moudle.maker

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.calrolin.common.utils.RandomUtils
import java.io.Serializable

@Keep
data class Material(
    var tid: String? = "",
    var material: String,
    var region: Region,
    var text: String? = null,
    var textStyle: TextStyle? = null,
    var uri: String? = null,
): Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Material> = Creator()

        /**
         * Tags stored in the material field; createDefault only ever sets MATERIAL_TEXT.
         */
        const val MATERIAL_TEXT = "text"
        const val MATERIAL_MEME = "meme"
        const val MATERIAL_EMOJI = "emoji"
        const val MATERIAL_XMAS = "xmas"
        const val MATERIAL_MEME_ONLINE = "meme_online"

        /**
         * Picks a random colour set, effect and font, maps the effect to a text colour, stroke and
         * background, and returns a text material with empty tid and text.
         */
        fun createDefault(): Material {

            val allColorStrs = TextStyle.colorStrs

            val colorStrs = allColorStrs[RandomUtils.randomInt(0, allColorStrs.size)]

            val effect = RandomUtils.randomInt(0, 4)

            // A one-entry colour set is drawn flat, while two or more become a gradient; for
            // example, ["#FF0000","#00FF00"] gives MODE_GRADIENT.
            val mode = if (colorStrs.size == 1) StyledColor.MODE_SOLID else StyledColor.MODE_GRADIENT

            val texFontFamily = TextStyle.randomFontNameKey

            var bgColor: StyledColor? = null
            // Every branch of the when below assigns textColor, which the compiler requires for
            // this uninitialised var; each branch also overwrites the stroke defaults.
            var textColor: StyledColor
            var stroke: String? = "#FFFFFF"
            var strokeWidth: Float? = 8f

            when (effect) {
                0 -> {
                    strokeWidth = 8f
                    textColor = StyledColor(mode, 0, colorStrs)
                    // The outline is white, except that plain white text gets a black one so the
                    // outline still shows: ["#FFFFFF"] gives stroke "#000000".
                    stroke = if (colorStrs.size == 1 && colorStrs[0].equals("#FFFFFF", ignoreCase = true)) {
                        "#000000"
                    } else {
                        "#FFFFFF"
                    }
                }

                1 -> {
                    strokeWidth = 8f
                    textColor = StyledColor(mode, 0, colorStrs)
                    // The inverse of effect 0: the outline is black unless the text is plain
                    // black, which gets a white one.
                    stroke = if (colorStrs.size == 1 && colorStrs[0].equals("#000000", ignoreCase = true)){
                        "#FFFFFF"
                    } else {
                        "#000000"
                    }
                }
                2 -> {
                    // Effect 2 is bare coloured text, with no outline and no background.
                    strokeWidth = null
                    textColor = StyledColor(mode, 0, colorStrs)
                    stroke = null
                    bgColor = null
                }
                else -> {
                    // Plain black or white text on the picked colours as background
                    strokeWidth = null
                    // This branch covers every effect value other than 0 to 2. For example,
                    // colours ["#000000"] give white text on a solid black background, and any
                    // other set gives black text.
                    textColor = StyledColor(
                        colors = if (colorStrs.size == 1 && colorStrs[0].equals("#000000", ignoreCase = true)) {
                            listOf("#FFFFFF")
                        } else {
                            listOf("#000000")
                        }
                    )
                    stroke = null
                    bgColor = StyledColor(mode, 0, colorStrs)
                }
            }

            val texPosition = TextStyle.randomRegion

            val style = TextStyle(
                texFontFamily,
                align = "center",
                textColor = textColor,
                stroke = stroke,
                strokeWidth = strokeWidth,
                textBgColor = bgColor,
                textShadow = null,
            )

            // uri stays at its null default.
            return Material(
                tid = "",
                text = "",
                material= MATERIAL_TEXT,
                region = texPosition,
                textStyle = style,
            )
        }
    }

    /**
     * A data-class copy() would share the same Region and TextStyle objects, but this builds new
     * ones, so replacing fields on the copy's style leaves the original untouched. The TextStyle
     * arguments are positional and depend on its constructor's parameter order.
     */
    fun deepCopy(): Material {
        val textStyle = textStyle?.let {
            TextStyle(
                it.fontFamily,
                it.fontSize,
                it.align,
                it.textColor,
                it.textBgColor,
                it.stroke,
                it.strokeWidth,
                it.textShadow)
        }
        return Material(tid, material, Region(region.cx, region.cy, region.scale, region.rotation), text, textStyle, uri)
    }

    /**
     * 0 means the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order: tid, material, region's four floats, text, a 0/1 presence flag and then the
     * style, uri. Nothing marks field boundaries, so createFromParcel must read in exactly this
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tid)
        dest.writeString(material)
        region.writeToParcel(dest, flags)
        dest.writeString(text)

        val textStyle = this.textStyle
        // TextStyle is written field by field rather than as one nullable value, so a flag tells
        // the reader whether style data follows.
        if (textStyle == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            textStyle.writeToParcel(dest, flags)
        }
        dest.writeString(uri)
    }

    class Creator : Parcelable.Creator<Material> {

        /**
         * Kotlin evaluates arguments left to right, so the reads line up with the writes. material
         * was written from a non-null String, so the !! holds. A flag of 0 yields null, and any
         * other value reads a TextStyle.
         */
        override fun createFromParcel(source: Parcel): Material {
            return Material(
                source.readString(),
                source.readString()!!,
                Region.CREATOR.createFromParcel(source),
                source.readString(),
                if (source.readInt() == 0) null else TextStyle.CREATOR.createFromParcel(source),
                source.readString(),
            )
        }

        override fun newArray(size: Int): Array<Material?> {
            return arrayOfNulls(size)
        }
    }
}
