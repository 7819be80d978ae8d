/*
 * Lets the user build a two-color gradient by tapping two swatches, each of which opens a
 * ColorPickerDialog. A swatch tag set to "no set" marks a swatch that has never been picked, and
 * the picker then starts from the quotes_gradient_start or quotes_gradient_end resource color. The
 * first pick on either swatch also fills the other untouched swatch with its resource default, so
 * every pick reports a full [first, second] pair through onGradientSelectBlock. The click
 * listeners are wired in onFinishInflate, after init has inflated the layout.
 */
package com.bratelio.sticker.moudle.quotes.detail.edit

import app.util2.Logger
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bratelio.sticker.R
import colorpicker.ColorPickerDialog
import databinding.BgGradientBinding

class QuotesEditBgGradientView(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Gets the colors in the order first, second, once after every pick.
     */
    var onGradientSelectBlock: ((List<Int>) -> Unit)? = null

    /**
     * Sentinel tag for a swatch that has not been picked yet, and it is cleared to null on the
     * first pick.
     */
    private val noSetTag = "no set"

    private val logTag = "BgGradientV"

    /**
     * Stays null until either swatch is picked, and is then either the picked color or the start
     * default.
     */
    private var firstColor: Int? = null

    private var secondColor: Int? = null

    /**
     * Lazy, so the resource color is only read the first time it is needed.
     */
    private val firstInitColor: Int by lazy {
        this.resources.getColor(R.color.quotes_gradient_start)
    }

    private val secondInitColor: Int by lazy {
        this.resources.getColor(R.color.quotes_gradient_end)
    }

    init {
        // The layout is inflated into this view, so the bind call in onFinishInflate can find the
        // two swatch children.
        LayoutInflater.from(getContext()).inflate(R.layout.bg_gradient, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        BgGradientBinding.bind(this).apply {
            firstColorView.tag = noSetTag
            secondColorView.tag = noSetTag
            firstColorView.setOnClickListener {
                val activity = context as? FragmentActivity
                // An untouched swatch opens the picker at its default color, and a picked one
                // opens at its last choice.
                val currentColor = if (firstColorView.tag == noSetTag) firstInitColor else firstColor
                if (activity != null && currentColor != null) {
                    val dialog = ColorPickerDialog.newInstance(currentColor)
                    dialog.showNow(activity.supportFragmentManager, "ChooseColor")
                    dialog.onColorPickedBlock = { color ->
                        Logger.debug(logTag, "current Color = $color second color = $secondInitColor")
                        if (firstColorView.tag == noSetTag) {
                            firstColorView.tag = null
                        }
                        firstColor = color
                        Logger.debug(logTag, "setFirstColor")
                        if (secondColorView.tag == noSetTag) {
                            secondColorView.tag = null
                            secondColor = secondInitColor
                            Logger.debug(logTag, "setSecond")
                        }
                        val colorFirst = firstColor
                        val colorSecond = secondColor
                        Logger.debug(
                            logTag,
                            "colorFirst = $colorFirst colorSecond = $colorSecond"
                        )
                        if (colorFirst != null && colorSecond != null) {
                            onGradientSelectBlock?.invoke(
                                listOf(colorFirst, colorSecond)
                            )
                        }
                    }
                }

            }
            secondColorView.setOnClickListener {
                val activity = context as? FragmentActivity
                // Same rule as the first swatch, using the end default and the last second color.
                val currentColor = if (secondColorView.tag == noSetTag) secondInitColor else secondColor
                if (activity != null && currentColor != null) {
                    val dialog = ColorPickerDialog.newInstance(currentColor)
                    dialog.showNow(activity.supportFragmentManager, "ChooseColor")
                    dialog.onColorPickedBlock = { color ->
                        if (secondColorView.tag == noSetTag) {
                            secondColorView.tag = null
                        }
                        secondColor = color
                        if (firstColorView.tag == noSetTag) {
                            firstColorView.tag = null
                            firstColor = firstInitColor
                        }

                        val colorFirst = firstColor
                        val colorSecond = secondColor
                        if (colorFirst != null && colorSecond != null) {
                            onGradientSelectBlock?.invoke(
                                listOf(colorFirst, colorSecond)
                            )
                        }

                    }
                }
            }
        }

    }
}
