/*
 * Common base for this package's view holders; adds nothing to BaseItemHolder.
 */
package sticker.adapter;

import android.view.View;

import app.ui.item.BaseItemHolder;

public class BaseViewHolder extends BaseItemHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
