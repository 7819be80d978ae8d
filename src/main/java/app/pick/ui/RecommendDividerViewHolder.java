/*
 * Holds the divider row's view, which ImagePickerAdapter hides during multi-select and shows
 * otherwise.
 */
package app.pick.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecommendDividerViewHolder extends RecyclerView.ViewHolder {
    public RecommendDividerViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
