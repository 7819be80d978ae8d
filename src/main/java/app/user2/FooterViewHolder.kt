/*
 * Holds a footer row whose item view is a new ComposeView made from the parent's context.
 */
package app.user2

import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(ComposeView(parent.context)) {
    private val composeView = ComposeView(parent.context)
}
