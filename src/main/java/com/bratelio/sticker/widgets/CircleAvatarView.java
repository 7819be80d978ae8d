/*
 * Wraps one Fresco SimpleDraweeView that fills this FrameLayout and rounds its image to a circle.
 * The two shorter constructors pass null attributes and style 0 on to the three-argument one,
 * which builds the circle hierarchy and adds the child. Callers load images through
 * getSimpleDraweeView().
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/** Round user avatar: a SimpleDraweeView clipped to a circle, filling this frame. */
public class CircleAvatarView extends FrameLayout {

    private final SimpleDraweeView draweeView;

    public CircleAvatarView(Context context) {
        this(context, null);
    }

    public CircleAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setRoundingParams(RoundingParams.asCircle())
                .build();
        // The hierarchy goes in at construction, so the circle rounding is in place before any
        // image is set.
        draweeView = new SimpleDraweeView(context, hierarchy);
        addView(draweeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the same child view on every call.
     */
    public SimpleDraweeView getSimpleDraweeView() {
        return draweeView;
    }
}
