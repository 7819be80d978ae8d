package com.bratelio.sticker.moudle.maker.sticker.template;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import ui.layout.LayoutStyle;

/**
 * A title and a subtitle laid over a picture, placed by a LayoutStyle. In a style name the token
 * after T1/T2 says where the text block sits (T top, B bottom) and the next one what it holds
 * (T the title, B the subtitle, TB both); four-token styles put the title on top and the
 * subtitle at the bottom.
 */
public class TextTemplate extends FrameLayout {

    private final TextView titleView;
    private final TextView subTitleView;
    private LayoutStyle type = LayoutStyle.T1_T_B;

    public TextTemplate(Context context) {
        this(context, null);
    }

    public TextTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = newText(context, 28);
        subTitleView = newText(context, 20);
        addView(titleView);
        addView(subTitleView);
        refreshLayout();
    }

    private static TextView newText(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(4f, 0f, 0f, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public LayoutStyle getType() {
        return type;
    }

    public void setType(LayoutStyle type) {
        this.type = type;
        refreshLayout();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getSubTitle() {
        return subTitleView.getText().toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
    }

    /** Places and shows the two lines for the current type. */
    public void refreshLayout() {
        String[] parts = type.name().split("_");
        boolean top = "T".equals(parts[1]);
        boolean showTitle;
        boolean showSubTitle;
        int titleGravity;
        int subTitleGravity;
        if (parts.length == 4) {
            showTitle = true;
            showSubTitle = true;
            titleGravity = Gravity.TOP;
            subTitleGravity = Gravity.BOTTOM;
        } else {
            showTitle = parts[2].contains("T");
            showSubTitle = parts[2].contains("B");
            titleGravity = top ? Gravity.TOP : Gravity.BOTTOM;
            subTitleGravity = titleGravity;
        }
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        subTitleView.setVisibility(showSubTitle ? VISIBLE : GONE);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                titleGravity | Gravity.CENTER_HORIZONTAL));
        LayoutParams subParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                subTitleGravity | Gravity.CENTER_HORIZONTAL);
        if (showTitle && subTitleGravity == titleGravity) {
            // Stacked under (or over) the title in the same block.
            int offset = (int) (titleView.getTextSize() * 1.4f);
            if (subTitleGravity == Gravity.TOP) subParams.topMargin = offset;
            else subParams.bottomMargin = 0;
            if (subTitleGravity == Gravity.BOTTOM) {
                ((LayoutParams) titleView.getLayoutParams()).bottomMargin = (int) (subTitleView.getTextSize() * 1.4f);
            }
        }
        subTitleView.setLayoutParams(subParams);
        requestLayout();
    }
}
