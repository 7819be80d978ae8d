/*
 * Bare RecyclerView holder that only wraps the given view.
 */
package app.feed.userinfo

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PlaceholderViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(
    itemView
)
