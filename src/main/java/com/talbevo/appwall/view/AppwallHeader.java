/*
 * Builds the app wall's title bar in code as a fixed-height horizontal row of back image, logo and
 * title. Each view gets an id from AppwallStyle, so the activity can find it later. This method
 * sets no title text, no logo image and no click listener; the caller fills those in through the
 * ids.
 */
package com.talbevo.appwall.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.style.sticker.R;
import com.talbevo.appwall.TalbeVoAppwall;
import com.talbevo.image.SketchImageView;

/** The app wall's title row: back, logo and title, under the ids of AppwallStyle. */
public class AppwallHeader {

    public static View create(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(TalbeVoAppwall.customizeColor.getMainThemeColor());
        // -1 is MATCH_PARENT, so the bar is full width and 48 dp tall (144 px at density 3.0).
        header.setLayoutParams(new LinearLayout.LayoutParams(-1, size));

        ImageView back = new ImageView(activity);
        back.setId(AppwallStyle.backViewId);
        back.setImageResource(R.drawable.back);
        // CENTER draws the drawable unscaled in the middle of the 48 dp square, which is sized the
        // same as the bar's height.
        back.setScaleType(ImageView.ScaleType.CENTER);
        header.addView(back, new LinearLayout.LayoutParams(size, size));

        SketchImageView logo = new SketchImageView(activity);
        logo.setId(AppwallStyle.logoViewId);
        header.addView(logo, new LinearLayout.LayoutParams((int) (18 * density), (int) (32 * density)));

        TextView title = new TextView(activity);
        title.setId(AppwallStyle.titleViewId);
        title.setTextColor(TalbeVoAppwall.customizeColor.getTitleTextColor());
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding((int) (8 * density), 0, 0, 0);
        // Width 0 with weight 1 gives the title all the width left after the back button and logo;
        // -2 is WRAP_CONTENT height.
        header.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        return header;
    }
}
