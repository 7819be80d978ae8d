/*
 * Recolors the action bar for one app bar offset: transparent at offset 0, opaque white once fully
 * collapsed, and white with proportional alpha in between. toolbarState on the listener remembers
 * the last end state (0 or 1), so repeated end offsets skip repainting. Partial offsets set it to
 * 2 and always repaint.
 */
package app.user2;

import com.google.android.material.appbar.AppBarLayout;

import app.util.ColorUtil;

import task.UiTask;

class ToolbarColorTask extends UiTask {

    final ToolbarOffsetListener toolbarOffsetListener;
    final int offset;
    final AppBarLayout layout;

    ToolbarColorTask(ToolbarOffsetListener toolbarOffsetListener, int offset, AppBarLayout layout) {
        this.toolbarOffsetListener = toolbarOffsetListener;
        this.offset = offset;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (offset == 0) {
            if (toolbarOffsetListener.toolbarState != 0) {
                toolbarOffsetListener.toolbarState = 0;
                toolbarOffsetListener.bindTask.fragment.actionBarView.setBackgroundColor(0x00ffffff);
            }
        } else if (Math.abs(offset) >= layout.getTotalScrollRange()) {
            if (toolbarOffsetListener.toolbarState != 1) {
                toolbarOffsetListener.toolbarState = 1;
                toolbarOffsetListener.bindTask.fragment.actionBarView.setBackgroundColor(0xffffffff);
            }
        } else {
            // The scrolled fraction becomes a 0–255 alpha. For example, offset -100 of range 400
            // gives 25500 / 400 = 63.75, cast to 63.
            int color = (int) (255 * Math.abs(offset) / (float) layout.getTotalScrollRange());
            toolbarOffsetListener.toolbarState = 2;
            toolbarOffsetListener.bindTask.fragment.actionBarView.setBackgroundColor(ColorUtil.INSTANCE.withAlpha(color, "FFFFFF"));
        }
    }
}
