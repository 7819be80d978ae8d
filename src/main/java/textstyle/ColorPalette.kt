package textstyle

import android.view.View
import com.style.sticker.R

/**
 * The choices the quote editors and the quotes widget offer: text and background colours (colour
 * resource ids), fonts (font resource ids) and text alignments, with the ones selected at first.
 */
object ColorPalette {

    data class FontItem(val name: String, val fontRes: Int, val analyticsName: String)

    data class AlignItem(val label: String, val alignValue: Int, val analyticsValue: String)

    val colors: List<Int> = listOf(
        R.color.quotes_palette_white,
        R.color.quotes_palette_black,
        R.color.quotes_palette_red,
        R.color.quotes_palette_orange,
        R.color.quotes_palette_yellow,
        R.color.quotes_palette_green,
        R.color.quotes_palette_blue,
        R.color.quotes_palette_purple,
    )

    const val selectedColorIndex = 0

    fun colors(): List<Int> = colors

    fun defaultSelectIndex(): Int = selectedColorIndex

    val fonts: List<FontItem> = listOf(
        FontItem("Roboto Light", R.font.roboto_light, "roboto_light"),
        FontItem("Open Sans", R.font.opensans_semibold, "opensans_semibold"),
    )

    val fontItems: List<FontItem> get() = fonts

    const val selectedFontIndex = 0

    val alignItems: List<AlignItem> = listOf(
        AlignItem("Center", View.TEXT_ALIGNMENT_CENTER, "center"),
        AlignItem("Left", View.TEXT_ALIGNMENT_TEXT_START, "left"),
        AlignItem("Right", View.TEXT_ALIGNMENT_TEXT_END, "right"),
    )

    const val selectedAlignIndex = 0
}
