/*
 * Row holder for a tip header: the base class binds the title text, and showTips shows or hides a
 * second tips view according to showCloseTips.
 */
package sticker.tips;

import android.view.View;
import android.widget.TextView;

import androidx.media.R;

import app.sectioned.TextViewHolder;

public class TipsHolder extends TextViewHolder {
    TextView tipsView;

    public TipsHolder(View itemView) {
        super(itemView, R.id.title);
        tipsView = itemView.findViewById(com.style.sticker.R.id.tips);

    }

    public void showTips(String title, boolean showCloseTips) {
        super.bindText(title);
        if (showCloseTips) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }
}
