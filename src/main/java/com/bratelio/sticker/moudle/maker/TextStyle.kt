/*
 * Holds one sticker text's style (font, size, alignment, colours, stroke and shadow) and turns it
 * into the sticker.style objects used to draw the text, with fixed defaults where a field is null.
 * Instances pass between components as Parcelables, so writeToParcel and ParcelCreator must handle
 * the fields in the same order, with an int flag before each nullable nested value. The companion
 * keeps a shared font table keyed by font resource id. addFontMap can grow that table at run time,
 * and the synchronized getters rebuild their views of it on every call. The companion also
 * converts sizes between a 512-px-wide web canvas and the phone's screen width, and builds the
 * colour lists from resources on first use.
 */
package com.bratelio.sticker.moudle.maker

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import androidx.annotation.Keep
import app.AppContext
import com.calrolin.common.utils.IoUtils
import com.calrolin.libs.stickerpackuser.R
import sticker.style.BackgroundColor
import sticker.style.ColorSpec
import sticker.style.ShadowStyle
import sticker.style.StrokeStyle
import sticker.style.TextColor
import java.io.Serializable

@Keep
data class TextStyle(
    var fontFamily: String? = null,
    var fontSize: Float = DEFAULT_FONT_SIZE,
    var align: String? = null,
    var textColor: StyledColor? = null,
    var textBgColor: StyledColor? = null,
    var stroke: String? = null,
    var strokeWidth: Float? = null,
    var textShadow: TextShadow? = null,
) : Serializable, Parcelable {

    /**
     * Only "start" and "end" get their own gravity; null, "center" or any other string gives
     * Gravity.CENTER.
     */
    val gravity: Int
        get() = when (align) {
            ALIGNMENT_START -> Gravity.START
            ALIGNMENT_END -> Gravity.END
            else -> Gravity.CENTER
        }

    /**
     * With a null fontFamily, the first name in the current font table is used, and after
     * addFontMap that can be one of the newly added fonts. An unknown name falls back to the
     * "Anton" entry and then to R.font.anton.
     */
    fun getFontResId(context: Context): Int {
        val map = backgroundNameResIDMap
        val key = fontFamily ?: map.keys.firstOrNull() ?: "Anton"
        return map[key] ?: map["Anton"] ?: R.font.anton
    }

    /**
     * Copies the colour list and gradient direction into a new BackgroundColor; with no
     * textBgColor the result is BackgroundColor.NONE.
     */
    fun getStyleTextBgColor(): BackgroundColor {
        return textBgColor?.let {
            BackgroundColor(it.colors).also { color ->
                color.direction = it.direction
            }
        } ?: BackgroundColor.NONE
    }

    /**
     * Follows the same pattern as the background colour, but the default is TextColor.WHITE3.
     */
    fun getStyleTextColor(): TextColor {
        return textColor?.let {
            TextColor(it.colors).also { color ->
                color.direction = it.direction
            }
        } ?: TextColor.WHITE3
    }

    fun getStyleTextShadow(): ShadowStyle? {
        return textShadow?.let { shadow ->
            ShadowStyle(
                shadow.dx,
                shadow.dy,
                shadow.radius,
                shadow.color
            )
        }
    }

    /**
     * strokeWidth is stored in 512-px web units, converted to phone pixels and then doubled. For
     * example, width 8 on a 1080-px screen gives 8*1080/512 = 16.875, then 33.75 px. A stroke
     * colour with a null width gives width 0, and a null stroke gives DEFAULT whatever the width.
     */
    fun getStyleTextStrokeColor(): StrokeStyle {
        return stroke?.let { strokeColor ->
            StrokeStyle(
                strokeColor,
                web512PxToPhonePX(strokeWidth ?: 0f) * FONT_WIDTH_SCALE
            )
        } ?: StrokeStyle.DEFAULT
    }

    override fun describeContents(): Int = 0

    /**
     * Layout: fontFamily, fontSize, align, then flag plus textColor, flag plus textBgColor,
     * stroke, flag plus strokeWidth, flag plus textShadow. Flag 0 means null and 1 means a value
     * follows.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fontFamily)
        parcel.writeFloat(fontSize)
        parcel.writeString(align)
        if (textColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textColor?.writeToParcel(parcel, flags)
        }
        if (textBgColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textBgColor?.writeToParcel(parcel, flags)
        }
        parcel.writeString(stroke)
        if (strokeWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(strokeWidth ?: 0f)
        }
        if (textShadow == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            textShadow?.writeToParcel(parcel, flags)
        }
    }

    class ParcelCreator : Parcelable.Creator<TextStyle> {
        /**
         * Kotlin evaluates constructor arguments left to right, so each readInt flag is consumed
         * just before the value it guards, matching writeToParcel's order exactly.
         */
        override fun createFromParcel(parcel: Parcel): TextStyle {
            return TextStyle(
                parcel.readString(),
                parcel.readFloat(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StyledColor.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() != 0) TextShadow.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<TextStyle?> = arrayOfNulls(size)
    }

    companion object {
        const val DEFAULT_FONT_SIZE = 52f
        const val ALIGNMENT_CENTER = "center"
        const val ALIGNMENT_START = "start"
        const val ALIGNMENT_END = "end"
        const val DEFAULT_STROKE_WIDTH = 8f
        const val FONT_WIDTH_SCALE = 2f

        /**
         * Each font resource id maps to a display name, a short name and a font file name.
         */
        private val innerFontMap = mapOf(
            R.font.anton to Triple("Anton", "Anton", "anton.ttf"),
            R.font.butcherman to Triple("Butcherman", "Butcherman", "butcherman.ttf"),
            R.font.frijole to Triple("Frijole", "Frijole", "frijole.ttf"),
            R.font.lemonada to Triple("Lemonada", "Lemonada", "lemonada.ttf"),
            R.font.piedra to Triple("Piedra", "Piedra", "piedra.ttf"),
            R.font.vt to Triple("VT323", "VT323", "vt.ttf"),
            R.font.black_and_white_picture to Triple("Black And White Picture", "BlackWhite", "black_and_white_picture.ttf"),
            R.font.chewy to Triple("Chewy", "Chewy", "chewy.ttf"),
            R.font.fruktur to Triple("Fruktur", "Fruktur", "fruktur.ttf"),
            R.font.permanent_marker to Triple("Permanent Marker", "Marker", "permanent_marker.ttf"),
            R.font.ranchers to Triple("Ranchers", "Ranchers", "ranchers.ttf"),
            R.font.black_ops_one to Triple("Black Ops One", "BlackOps", "black_ops_one.ttf"),
            R.font.freckle_face to Triple("Freckle Face", "Freckle", "freckle_face.ttf"),
            R.font.mountains_of_christmas to Triple("Mountains of Christmas", "Mountains", "mountains_of_christmas.ttf"),
            R.font.rye to Triple("Rye", "Rye", "rye.ttf"),
            R.font.bungee_shade to Triple("Bungee Shade", "BungeeShade", "bungee_shade.ttf"),
            R.font.fredericka_the_great to Triple("Fredericka the Great", "Fredericka", "fredericka_the_great.ttf"),
            R.font.knewave to Triple("Knewave", "Knewave", "knewave.ttf"),
            R.font.spicy_rice to Triple("Spicy Rice", "SpicyRice", "spicy_rice.ttf"),
            R.font.cherry_bomb_one to Triple("Cherry Bomb One", "CherryBomb", "cherry_bomb_one.ttf")
        )

        /**
         * Drops the display name, so lookups by name use the short name, e.g. "BlackWhite" rather
         * than "Black And White Picture". toMutableMap keeps insertion order, which fixes the
         * order of the arrays below.
         */
        private val fontMap = innerFontMap.mapValues { it.value.second to it.value.third }.toMutableMap()

        @JvmStatic
        val assetsFont: Map<Int, Triple<String, String, String>>
            /**
             * Returns only the built-in table; fonts added through addFontMap never appear here.
             */
            @Synchronized get() = innerFontMap

        @JvmStatic
        val backgroundNameResIDMap: Map<String, Int>
            /**
             * Rebuilt from fontMap on each call; if two ids share a short name, the later entry
             * wins.
             */
            @Synchronized get() = fontMap.entries.map { it.value.first to it.key }.toMap()

        @JvmStatic
        val fontNameArray: Array<String>
            /**
             * Gives file names in the same order as fontResIdArray, so index i in both arrays
             * refers to the same font.
             */
            @Synchronized get() = fontMap.values.map { it.second }.toTypedArray()

        @JvmStatic
        val fontResIdArray: IntArray
            @Synchronized get() = fontMap.keys.toIntArray()

        @JvmStatic
        val randomFontNameKey: String
            @Synchronized get() = fontMap.values.map { it.first }.random()

        @JvmStatic
        val randomFontResId: Int
            @Synchronized get() = fontMap.keys.toIntArray().random()

        @JvmStatic
        val randomAlignment: String
            get() = listOf(ALIGNMENT_CENTER, ALIGNMENT_END, ALIGNMENT_START).random()

        // Conversions between the 512px web canvas and the phone's screen width.
        @JvmStatic
        fun spToWeb512Px(sp: Float): Float {
            // Converts sp to pixels with scaledDensity, then rescales to the 512-px width. For
            // example, 20 sp at scaledDensity 3 on a 1080-px screen gives 20*3*512/1080 ≈ 28.44.
            val width = IoUtils.getScreenWidth(AppContext.getContext())
            return sp * 1f * AppContext.getContext().resources.displayMetrics.scaledDensity * 512 / width
        }

        @JvmStatic
        fun web512PxToPhoneSp(px: Float): Float {
            // Inverse of spToWeb512Px: scales up to screen pixels, then divides by scaledDensity.
            return px * 1f * IoUtils.getScreenWidth(AppContext.getContext()) / 512 /
                AppContext.getContext().resources.displayMetrics.scaledDensity
        }

        // Fonts not yet known are placed before the existing ones; existing entries are kept.
        @JvmStatic
        @Synchronized
        fun addFontMap(map: Map<Int, Pair<String, String>>) {
            // The old entries are copied before clearing so they can be re-added after the new
            // ones. For example, old {A, B} with input {B', C} becomes {C, A, B}; the incoming
            // value for an id already present is ignored.
            val oldMap = fontMap.toMap()
            fontMap.clear()
            for (entry in map) {
                if (!oldMap.containsKey(entry.key)) {
                    fontMap[entry.key] = entry.value
                }
            }
            fontMap.putAll(oldMap)
        }

        @JvmStatic
        @Synchronized
        fun fontResIdToName(resId: Int): String {
            // Returns the short name, or an empty string for an id not in the table.
            return fontMap[resId]?.first ?: ""
        }

        /**
         * The screen width cancels out: 92*1024/width web px times width/512 is 184 px, so this
         * equals 184/scaledDensity sp, about 61.3 sp at density 3. The minimum works out to
         * 44/scaledDensity. Both are computed once, when the companion is initialised.
         */
        private var MAX_FONT_SIZE = web512PxToPhoneSp(92 * 1024f / IoUtils.getScreenWidth(AppContext.getContext()))
        private var MIN_FONT_SIZE = web512PxToPhoneSp(22 * 1024f / IoUtils.getScreenWidth(AppContext.getContext()))

        @JvmStatic
        val colorStrs: List<List<String>> get() = sColorStrs

        /** The text colour choices, one per entry of R.array.text_colors. */
        @JvmStatic
        fun getTextColors(): List<ColorSpec> = sColorStrs.map { TextColor(it) }

        /**
         * Built once, on first use. Each string in R.array.text_colors becomes a one-colour list,
         * and null entries are skipped. Six multi-colour gradients are then inserted at index 2,
         * which requires at least two entries before the insert or addAll throws
         * IndexOutOfBoundsException.
         */
        private val sColorStrs: List<List<String>> by lazy {
            val strs = ArrayList<List<String>>()
            val arrays = AppContext.getContext().resources.obtainTypedArray(R.array.text_colors)
            val size = AppContext.getContext().resources.getStringArray(R.array.text_colors).size
            for (i in 0 until size) {
                arrays.getString(i)?.let { strs.add(listOf(it)) }
            }
            // The TypedArray is recycled once every string has been read.
            arrays.recycle()
            strs.addAll(
                2,
                listOf(
                    listOf("#FF006D", "#5900FF"),
                    listOf("#00FF2D", "#00BEFF"),
                    listOf("#FF0000", "#F5FF00"),
                    listOf("#0042FF", "#FF5B00"),
                    listOf("#F7B500", "#B620E0", "#32C5FF"),
                    listOf("#E02020", "#FA6400", "#F7B500", "#6DD400", "#0091FF", "#6236FF", "#B620E0")
                )
            )
            strs
        }

        @JvmStatic
        fun phonePxToWeb512Px(px: Float): Float {
            // For example, 540 px on a 1080-px screen gives 540*512/1080 = 256.
            return px * 512 / IoUtils.getScreenWidth(AppContext.getContext())
        }

        @JvmStatic
        fun web512PxToPhonePX(px: Float): Float {
            // Inverse of phonePxToWeb512Px; for example, 256 on a 1080-px screen gives 540 px.
            return px * 1f * IoUtils.getScreenWidth(AppContext.getContext()) / 512
        }

        @JvmStatic
        val colors: List<ColorSpec> get() = sColors

        /**
         * Cached TextColor objects for the same lists as getTextColors, which builds new objects
         * on every call.
         */
        private val sColors: List<TextColor> by lazy {
            sColorStrs.map { TextColor(it) }
        }

        @JvmStatic
        val randomRegion: Region
            get() = randomRegions.random()
        /**
         * Four fixed choices; randomRegion picks one of them on each access.
         */
        private val randomRegions: ArrayList<Region> by lazy {
            arrayListOf(
                Region(256f, 74f, 1f, 0f),
                Region(256f, 438f, 1f, 0f),
                Region(256f, 90f, 1f, 0f),
                Region(256f, 442f, 1f, 0f),
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TextStyle> = ParcelCreator()
    }

}
