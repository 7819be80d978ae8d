/*
 * Shows a fixed set of emoji in a RecyclerView, each as text in an inflated preview cell, and
 * turns a tapped emoji into a square bitmap for a sticker. onCreateViewHolder inflates the cell.
 * onBindViewHolder writes the emoji text through EmojiViewHolder and attaches a click handler.
 * That handler draws the same code point onto a 170-pixel ARGB canvas, logs a click event and
 * passes the result to stickerListener. The list is read-only, so the item count and every
 * position stay the same for the adapter's lifetime.
 */
package app.gallery

import analytics2.EventTracker
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.IoUtils
import com.style.sticker.R
import com.bratelio.sticker.moudle.maker.StickerBitmap

/**
 * Takes no constructor arguments, because the emoji set is built in; stickerListener is the only
 * way out for results.
 */
class EmojiAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are Unicode code points, not chars. Many lie above U+FFFF and need a surrogate pair,
     * so every use goes through Character.toChars. List order is grid order, and the adapter
     * position indexes straight into this list.
     */
    private val emojiCodes = listOf(
        0x1F600,
        0x1F603,
        0x1F604,
        0x1F601,
        0x1F606,
        0x1F605,
        0x1F923,
        0x1F602,
        0x1F643,
        0x1F609,
        0x1F60A,
        0x1F607,
        0x1F970,
        0x1F60D,
        0x1F929,
        0x1F618,
        0x263A,
        0x1F61A,
        0x1F972,
        0x1F60B,
        0x1F61C,
        0x1F92A,
        0x1F911,
        0x1F917,
        0x1F92B,
        0x1F914,
        0x1F910,
        0x1F928,
        0x1F610,
        0x1F636,
        0x1F60F,
        0x1F644,
        0x1F925,
        0x1F60C,
        0x1F614,
        0x1F924,
        0x1F62A,
        0x1F634,
        0x1F637,
        0x1F912,
        0x1F915,
        0x1F922,
        0x1F92E,
        0x1F927,
        0x1F975,
        0x1F976,
        0x1F974,
        0x1F635,
        0x1F92F,
        0x1F920,
        0x1F973,
        0x1F978,
        0x1F60E,
        0x1F913,
        0x1F9D0,
        0x1F632,
        0x1F633,
        0x1F97A,
        0x1F627,
        0x1F628,
        0x1F630,
        0x1F622,
        0x1F62D,
        0x1F631,
        0x1F616,
        0x1F61E,
        0x1F629,
        0x1F971,
        0x1F624,
        0x1F621,
        0x1F620,
        0x1F92C,
        0x1F608,
        0x1F47F,
        0x1F480,
        0x2620,
        0x1F4A9,
        0x1F921,
        0x1F479,
        0x1F47B,
        0x1F47D,
        0x1F63A,
        0x1F638,
        0x1F639,
        0x1F63B,
        0x1F63D,
        0x1F640,
        0x1F63F,
        0x1F63E,
        0x1F648,
        0x1F649,
        0x1F64A,
        0x1F48B,
        0x1F498,
        0x1F49D,
        0x1F496,
        0x1F497,
        0x1F493,
        0x1F49E,
        0x1F495,
        0x2763,
        0x1F494,
        0x2764,
        0x1F9E1,
        0x1F49B,
        0x1F49A,
        0x1F499,
        0x1F90E,
        0x1F5A4,
        0x1F4A2,
        0x1F4A5,
        0x1F4A8,
        0x1F573,
        0x1F4A3,
        0x1F4AD,
        0x1F4A4,
        0x1F44B,
        0x1F596,
        0x1F44C,
        0x1F90F,
        0x270C,
        0x1F91E,
        0x1F918,
        0x1F448,
        0x1F449,
        0x1F446,
        0x1F447,
        0x1F44D,
        0x1F44E,
        0x270A,
        0x1F44A,
        0x1F44F,
        0x1F91D,
        0x1F64F,
        0x1F485,
        0x1F4AA,
        0x1F9E0,
        0x1F440,
        0x1F445,
        0x1F444,
        0x1F476,
        0x1F9D2,
        0x1F466,
        0x1F467,
        0x1F9D1,
        0x1F977,
        0x1F477,
        0x1F934,
        0x1F478,
        0x1F473,
        0x1F472,
        0x1F9D5,
        0x1F935,
        0x1F470,
        0x1F385,
        0x1F936,
        0x1F9B8,
        0x1F9B9,
        0x1F9DA,
        0x1F9DB,
        0x1F9DC,
        0x1F9DD,
        0x1F486,
        0x1F483,
        0x1F57A,
        0x1F46F,
        0x1F9D6,
        0x1F9D7,
        0x1F93A,
        0x1F3C7,
        0x26F7,
        0x1F3C2,
        0x1F3CC,
        0x1F3C4,
        0x1F412,
        0x1F415,
        0x1F9AE,
        0x1F43A,
        0x1F98A,
        0x1F99D,
        0x1F431,
        0x1F981,
        0x1F42F,
        0x1F434,
        0x1F42E,
        0x1F437,
        0x1F43D,
        0x1F43C,
        0x1F43E,
        0x1F414,
        0x1F577,
        0x1F339,
        0x1F490,
        0x1F940,
        0x2618,
        0x1F341,
        0x1F349,
        0x1F34B,
        0x1F34C,
        0x1F351,
        0x1F346,
        0x1F33D,
        0x1F95E,
        0x1F356,
        0x1F9C0,
        0x1F357,
        0x1F354,
        0x1F35F,
        0x1F355,
        0x1F32D,
        0x1F32E,
        0x1F95A,
        0x1F377,
        0x1F37A,
        0x1F37B,
        0x2B50,
        0x1F31E,
        0x1F31F,
        0x26C5,
        0x26C8,
        0x1F324,
        0x1F325,
        0x1F327,
        0x1F329,
        0x1F308,
        0x2614,
        0x26A1,
        0x2603,
        0x1F525,
        0x1F4A7,
        0x1F30A,
        0x1F383,
        0x2728,
        0x1F389,
        0x1F38A,
        0x1F381,
        0x1F4B0,
        0x1F4BC,
        0x1F48A,
    )

    /**
     * Receives each tapped emoji. While it is null, a tap still draws the bitmap and logs the
     * event, but the result goes nowhere.
     */
    var stickerListener: ((StickerBitmap) -> Unit)? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only EmojiViewHolder instances are bound; onCreateViewHolder creates no other holder
        // type.
        if (holder is EmojiViewHolder) {
            val c = emojiCodes[position]
            holder.bindEmoji(c)
            // The click listener is replaced on every bind. A recycled cell therefore always
            // renders the code point captured as c for its current position.
            holder.itemView.setOnClickListener {
                // Draws the emoji centered on a square bitmap.
                val size: Int = 170
                // A new bitmap is made on each tap, so every StickerBitmap gets its own pixels.
                // The size is in raw pixels, while the text size below is converted from dp.
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                // CENTER alignment makes drawText treat x as the horizontal middle of the glyph.
                paint.textAlign = Paint.Align.CENTER
                paint.textSize = IoUtils.dpToPx(44f).toFloat()
                val x = canvas.width / 2
                // Sets the baseline so the glyph is centred vertically. Ascent is negative and
                // descent positive, so half their sum is the offset from the baseline to the
                // middle of the text. For example, ascent -40 and descent 10 give a shift of -15,
                // so y = 85 - (-15) = 100 on the 170-pixel canvas.
                val y = (canvas.height / 2 - (paint.descent() + paint.ascent()) / 2).toInt()
                canvas.drawText(String(Character.toChars(c)), x.toFloat(), y.toFloat(), paint)
                EventTracker.logEvent("DIYMaker_EmojiEdit_Item_Click")
                // StickerBitmap gets the constant 1, the emoji as a String and the drawn bitmap.
                stickerListener?.invoke(
                    StickerBitmap(
                        1,
                        String(Character.toChars(c)),
                        bitmap
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // attachToRoot is false so that RecyclerView adds the view itself. parent is still passed
        // so the layout params are resolved against it.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_emoji_preview, parent, false)
        return EmojiViewHolder(view)
    }

    override fun getItemCount() = emojiCodes.size

    inner class EmojiViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, not on every bind.
         */
        private val emojiView: TextView = itemView.findViewById(R.id.preview)

        fun bindEmoji(code: Int) {
            // Uses the same conversion as the click handler, so the preview text and the drawn
            // bitmap show the same glyph.
            emojiView.text = String(Character.toChars(code))
        }
    }

}
