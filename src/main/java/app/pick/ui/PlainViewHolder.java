/*
 * View holder that only wraps its item view and adds no fields or binding of its own.
 */
package app.pick.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
