/*
 * Holds the footer row of the tag list; it binds no data.
 */
package app.sticker.tagselect

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
