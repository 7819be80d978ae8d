/*
 * Builds a dialog with one horizontal row of square colour swatches. The colour passed to
 * newInstance comes first, followed by each palette colour that differs from it. Tapping a swatch
 * hands its colour int to onColorPickedBlock and dismisses the dialog.
 */
package colorpicker

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import textstyle.ColorPalette

/**
 * Lets the user pick one colour (a colour int) from the palette; the colour it was opened with is
 * offered first. The pick goes to onColorPickedBlock and closes the dialog.
 */
class ColorPickerDialog : DialogFragment() {

    /**
     * This is held only in memory, not in the arguments, so a dialog the system recreates has it
     * null and a tap just closes the dialog.
     */
    var onColorPickedBlock: ((Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val current = requireArguments().getInt(KEY_COLOR)
        // distinct keeps the first occurrence, so a current colour that is also in the palette
        // appears once, at the front.
        val colors = (listOf(current) + ColorPalette.colors.map { ContextCompat.getColor(context, it) }).distinct()
        // This is 40 dp in pixels: at density 2.0 each swatch is 80 px, and the padding and gaps
        // are 20 px.
        val size = (40 * resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(size / 4, size / 4, size / 4, size / 4)
        }
        colors.forEach { color ->
            row.addView(View(context).apply {
                setBackgroundColor(color)
                setOnClickListener {
                    onColorPickedBlock?.invoke(color)
                    dismissAllowingStateLoss()
                }
            }, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
        return AlertDialog.Builder(context).setView(row).create()
    }

    companion object {
        private const val KEY_COLOR = "color"

        fun newInstance(color: Int): ColorPickerDialog = ColorPickerDialog().apply {
            arguments = Bundle().apply { putInt(KEY_COLOR, color) }
        }
    }
}
