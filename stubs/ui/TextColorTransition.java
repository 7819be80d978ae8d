// Stand-in for the tab-indicator library's text transition (not in the tree): colours a tab's
// text by whether it is selected.
package ui;

import android.view.View;
import android.widget.TextView;

public class TextColorTransition {

    private int selectedColor;
    private int unselectedColor;

    public TextColorTransition setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        return this;
    }

    public void apply(View tab, boolean selected) {
        if (tab instanceof TextView) {
            ((TextView) tab).setTextColor(selected ? selectedColor : unselectedColor);
        }
    }
}
