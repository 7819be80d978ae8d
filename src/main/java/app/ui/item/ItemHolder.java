package app.ui.item;

import android.view.View;
import android.view.ViewGroup;

/** An empty row, for an item that has nothing to show. */
public class ItemHolder extends BaseItemHolder {

    public ItemHolder(ViewGroup parent) {
        super(new View(parent.getContext()));
    }
}
