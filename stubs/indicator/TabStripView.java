// Stand-in for the tab-indicator library's tab strip (package indicator, not in the tree): a row of
// tab views, the selected one coloured by the transition and underlined by the slide bar.
package indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import slidebar.ColorSlideBar;
import ui.TextColorTransition;

public class TabStripView extends LinearLayout {

    private ColorSlideBar scrollBar;
    private TextColorTransition transition;
    private boolean splitAuto;
    private int selected;
    private final Paint paint = new Paint();

    public TabStripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ColorSlideBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public void setOnTransitionListener(TextColorTransition transition) {
        this.transition = transition;
    }

    /** Whether the tabs share the strip's width equally. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
    }

    void addTab(View tab, int position, Runnable onClick) {
        LayoutParams params = splitAuto ? new LayoutParams(0, -1, 1) : new LayoutParams(-2, -1);
        tab.setOnClickListener(v -> onClick.run());
        addView(tab, position, params);
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            if (transition != null) {
                transition.apply(getChildAt(i), i == position);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(selected);
        if (scrollBar != null && tab != null) {
            paint.setColor(scrollBar.getColor());
            canvas.drawRect(tab.getLeft(), getHeight() - scrollBar.getHeight(), tab.getRight(), getHeight(), paint);
        }
    }
}
