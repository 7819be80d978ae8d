/*
 * A row holder that looks up one TextView by the id given at construction and sets its text
 * through bindText.
 */
package app.sectioned;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class TextViewHolder extends RecyclerView.ViewHolder {
    protected TextView textView = null;

    public TextViewHolder(View itemView, @IdRes int _id) {
        super(itemView);

        // The lookup happens once here, so later binds don't search the view tree again.
        textView = (TextView)itemView.findViewById(_id);
    }

    public void bindText(String text) {
        textView.setText(text);
    }

}
