/*
 * A LinearLayout fixed to vertical orientation. Each of the four constructors calls init so
 * children stack top to bottom however the view is built.
 */
package com.calrolin.uikit.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PreferenceItemGroup extends LinearLayout {
    public PreferenceItemGroup(Context context) {
        super(context);
        init();
    }

    public PreferenceItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PreferenceItemGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreferenceItemGroup(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }
}
