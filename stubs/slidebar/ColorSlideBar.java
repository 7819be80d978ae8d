// Stand-in for the tab-indicator library's slide bar (package slidebar, not in the tree): a bar of
// one colour and height (px) that TabStripView draws under the selected tab.
package slidebar;

import android.content.Context;

public class ColorSlideBar {

    final int color;
    final int height;

    public ColorSlideBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }
}
