/*
 * Builds a title bar view from an inflated layout and redraws it from a Config object. A caller
 * gathers values with Config.Builder and passes the result to setConfig. applyConfig then pushes
 * each value onto the back icon, the two title views, the subtitle, the colors and the left and
 * right menu rows. Setters such as setTitle or addRightItem change the stored Config and run
 * applyConfig again, so they need setConfig to have run first. Menu entries are BarItem subclasses
 * that wrap a TextView or ImageView, and each item's width and height become its layout params in
 * the row. Integer.MIN_VALUE marks an unset color or icon.
 */
package com.calrolin.uikit.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import uikit.Colors;
import uikit.Dimens;
import uikit.Ids;
import uikit.Layouts;
import util.ColorUtils;
import util.StatusBarUtils;

public class BaseTitleBar extends FrameLayout {

    private ImageView backIcon;
    protected View container;
    /**
     * titleText and titleLabel are alternatives: applyConfig shows exactly one of them, chosen by
     * Config.showTitleText.
     */
    protected TextView titleText, titleLabel;
    private TextView subTitleView;
    private Config config;
    private LinearLayout leftMenuLayout;
    private LinearLayout rightMenuLayout;

    /**
     * Set true at the end of initViews, which the constructor calls, so applyConfig does nothing
     * only while the child views are still unassigned.
     */
    private volatile boolean initialized = false;

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View v = View.inflate(context, Layouts.baseTitleBar, this);
        v.setClickable(true);
        container = v.findViewById(Ids.titleBar);
        // With a translucent status bar the bar extends under it, so the top padding pushes
        // content below it; applyConfig clears this padding again when Config.statusBarPadding is
        // false.
        if (StatusBarUtils.isTranslucentStatusBar()) {
            container.setPadding(0, DeviceUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        leftMenuLayout = (LinearLayout) v.findViewById(Ids.leftMenu);
        rightMenuLayout = (LinearLayout) v.findViewById(Ids.rightMenu);
        backIcon = (ImageView) v.findViewById(Ids.backIcon);
        titleLabel = (TextView) v.findViewById(Ids.titleLabel);
        titleText = (TextView) v.findViewById(Ids.titleText);
        subTitleView = (TextView) v.findViewById(Ids.subTitle);
        initialized = true;

    }

    /**
     * Rebuilds every visible part of the bar from config on each call, so calling it repeatedly
     * gives the same result; it returns without change until setConfig supplies a config.
     */
    private void applyConfig() {
        if (!initialized || config == null) {
            return;
        }
        if (config.showBack) {
            backIcon.setVisibility(View.VISIBLE);
            if (config.clickListener != null) {
                backIcon.setOnClickListener(config.clickListener);
            }
        } else {
            backIcon.setVisibility(View.GONE);
        }
        // The title-label mode hides backIcon even when showBack is true, since the icon is shown
        // as a drawable inside titleLabel instead.
        if (config.showTitleText) {
            backIcon.setVisibility(View.GONE);
            titleLabel.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            if (config.clickListener != null) {
                titleLabel.setOnClickListener(config.clickListener);
            }
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleLabel.setVisibility(View.GONE);
        }
        if (!config.statusBarPadding) {
            container.setPadding(0, 0, 0, 0);
        }
        // Integer.MIN_VALUE means no icon was chosen; otherwise the same resource goes to backIcon
        // and to the leading drawable of titleLabel, with bounds set to the drawable's minimum
        // size because setCompoundDrawables needs explicit bounds.
        if (config.iconRes != Integer.MIN_VALUE) {
            backIcon.setImageResource(config.iconRes);
            final Drawable img = getResources().getDrawable(config.iconRes);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            // From API 17 the relative variant places the icon at the start side, which is the
            // right side in right-to-left layouts.
            if (Build.VERSION.SDK_INT >= 17) {
                titleLabel.setCompoundDrawablesRelative(img, null, null, null);
            } else {
                titleLabel.setCompoundDrawables(img, null, null, null);
            }
        }
        // The logo is sized from the two title-logo dimensions rather than its own size; note that
        // a non-null title below clears titleText's drawables again, so the logo stays only when
        // title is null.
        if (config.logo != null) {
            config.logo.setBounds(
                    0, 0, getContext().getResources().getDimensionPixelOffset(Dimens.titleLogoWidth),
                    getContext().getResources().getDimensionPixelOffset(Dimens.titleLogoHeight));
            titleText.setCompoundDrawables(config.logo, null, null, null);
        }
        if (config.title != null) {
            titleText.setText(config.title);
            titleText.setCompoundDrawables(null, null, null, null);
            titleLabel.setText(config.title);
        } else {
            // A null title blanks both views so text from an earlier config does not remain.
            titleText.setText("");
            titleLabel.setText("");
        }
        if (!TextUtils.isEmpty(config.subTitle)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(config.subTitle);
        } else {
            subTitleView.setVisibility(GONE);
        }
        if (config.textColor != Integer.MIN_VALUE) {
            titleText.setTextColor(config.textColor);
            titleLabel.setTextColor(config.textColor);
        }
        if (config.bgColor != Integer.MIN_VALUE) {
            container.setBackgroundColor(config.bgColor);
        }
        // the first two children come from the inflated layout
        if (leftMenuLayout.getChildCount() > 2) {
            leftMenuLayout.removeViews(2, leftMenuLayout.getChildCount() - 2);
        }
        if (config.leftMenuItems.size() > 0) {
            for (BarItem item : config.leftMenuItems) {
                leftMenuLayout.addView(item.getView(), new LinearLayout.LayoutParams(item.width, item.height));
            }
        }
        // The right row has no fixed children, so it is emptied fully and refilled from
        // config.rightMenuItems in list order.
        rightMenuLayout.removeAllViews();
        if (config.rightMenuItems.size() > 0) {
            for (BarItem item : config.rightMenuItems) {
                rightMenuLayout.addView(item.getView(), new LinearLayout.LayoutParams(item.width, item.height));
            }
        }
    }

    /**
     * Base for menu entries; width and height are read by applyConfig as the LinearLayout params,
     * defaulting to wrap-content wide and full row height.
     */
    public static abstract class BarItem {

        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        public abstract void setClickListener(OnClickListener listener);

        public abstract View getView();
    }

    public static class TextItem extends BarItem {

        TextView textView;

        public TextItem(Context context, String text) {
            textView = new TextView(context);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(context.getResources().getColor(Colors.menuTextColor));
            // The same padding value is used on both horizontal sides despite its name.
            int rightPadding = (int) context.getResources().getDimension(Dimens.textItemPadding);
            textView.setPadding(rightPadding, 0, rightPadding, 0);
            textView
                    .setMinimumWidth((int) context.getResources().getDimension(Dimens.menuItemMinWidth));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) context.getResources()
                    .getDimensionPixelSize(Dimens.textItemTextSize));
            // On API 21 and above the theme's borderless selectable background gives touch
            // feedback; if resolving it throws, the item keeps its default background.
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                    textView.setBackgroundResource(outValue.resourceId);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void setClickListener(View.OnClickListener listener) {
            textView.setOnClickListener(listener);
        }

        @Override
        public TextView getView() {
            return textView;
        }

        /**
         * Builds a color state list from the given color and a variant made by
         * ColorUtils.withAlpha with 102, which is 40 percent of 255; which states get which color
         * is decided inside ColorUtils.createColorStateList.
         */
        public void applyTextColor(int color) {
            int lightColor = ColorUtils.withAlpha(color, 102);
            textView.setTextColor(ColorUtils.createColorStateList(color, lightColor, lightColor, lightColor));
        }
    }

    public static class ImageItem extends BarItem {

        ImageView imageView;

        /**
         * Default-size image entry: keeps the inherited wrap-content width, full height, the
         * minimum width and symmetric padding.
         */
        public ImageItem(Context context, int res) {
            imageView = new ImageView(context);
            imageView.setImageResource(res);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    TypedValue outValue = new TypedValue();
                    context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                    imageView.setBackgroundResource(outValue.resourceId);
                }
            } catch (Exception e) {
            }
            imageView
                    .setMinimumWidth((int) context.getResources().getDimension(Dimens.menuItemMinWidth));
            int p = (int) context.getResources().getDimension(Dimens.imageItemPadding);
            imageView.setPadding(p, 0, p, 0);
        }

        /**
         * Fixed-size image entry without the selectable background or minimum width; padding sits
         * only on the right, so it is added to the width, e.g. w of 48 and padding of 12 give a
         * layout width of 60.
         */
        public ImageItem(Context context, int res, int w, int h) {
            imageView = new ImageView(context);
            imageView.setImageResource(res);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int p = (int) context.getResources().getDimension(Dimens.imageItemPadding);
            imageView.setPadding(0, 0, p, 0);
            this.width = w + p;
            this.height = h;
        }

        @Override
        public void setClickListener(View.OnClickListener listener) {
            imageView.setOnClickListener(listener);
        }

        @Override
        public View getView() {
            return imageView;
        }
    }

    /**
     * The bar keeps this same Config object, so the setters below change it directly and the
     * caller's object changes with them.
     */
    public void setConfig(Config config) {
        this.config = config;
        applyConfig();
    }

    /**
     * Replaces all right items with this one; config must already be set, since config is
     * dereferenced without a check.
     */
    public void setRightMenu(BarItem item) {
        config.rightMenuItems.clear();
        config.rightMenuItems.add(item);
        applyConfig();
    }

    /**
     * Unlike the builder's addRightItem, this adds a null item as well, which applyConfig later
     * calls getView on.
     */
    public void addRightItem(BarItem item) {
        config.rightMenuItems.add(item);
        applyConfig();
    }

    /**
     * Returns the stored config title, so setConfig must have run before this is called.
     */
    public String getTitle() {
        return config.title;
    }

    /**
     * Each of these setters changes one field and reapplies the whole config, so other parts of
     * the bar are rebuilt too.
     */
    public void setTitle(String text) {
        this.config.title = text;
        applyConfig();
    }

    public void setSubTitle(String title) {
        this.config.subTitle = title;
        applyConfig();
    }

    public void setTitleLogo(Drawable drawable) {
        this.config.logo = drawable;
        applyConfig();
    }

    /**
     * Holds the bar's settings; Integer.MIN_VALUE in iconRes, bgColor and textColor means keep the
     * layout's own value.
     */
    public static class Config {

        boolean showBack;
        int iconRes = Integer.MIN_VALUE;
        View.OnClickListener clickListener;
        int bgColor = Integer.MIN_VALUE;
        int textColor = Integer.MIN_VALUE;
        String title;
        String subTitle;

        /**
         * Defaults to true so the translucent-status-bar padding from initViews is kept unless
         * turned off.
         */
        boolean statusBarPadding = true;
        boolean showTitleText;
        Drawable logo;

        List<BarItem> leftMenuItems = new ArrayList<>();
        List<BarItem> rightMenuItems = new ArrayList<>();

        public static class Builder {

            Config config;

            /**
             * A Config made through the builder shows the back icon by default, while a Config
             * created directly starts with showBack false.
             */
            public Builder() {
                config = new Config();
                config.showBack = true;
            }

            public Builder setShowBack(boolean showBack) {
                config.showBack = showBack;
                return this;
            }

            public Builder setShowTitleText(boolean showTitleText) {
                config.showTitleText = showTitleText;
                return this;
            }

            public Builder setIconRes(int iconRes) {
                config.iconRes = iconRes;
                return this;
            }

            public Builder setClickListener(View.OnClickListener clickListener) {
                config.clickListener = clickListener;
                return this;
            }

            /**
             * Null items are skipped here, so optional items can be passed without a check.
             */
            public Builder addRightItem(BarItem item) {
                if (item == null) {
                    return this;
                }
                config.rightMenuItems.add(item);
                return this;
            }

            public Builder setBgColor(int bgColor) {
                config.bgColor = bgColor;
                return this;
            }

            public Builder setStatusBarPadding(boolean statusBarPadding) {
                config.statusBarPadding = statusBarPadding;
                return this;
            }

            /**
             * Sets the title shown in both titleText and titleLabel.
             */
            public Builder setTitle2(String title) {
                config.title = title;
                return this;
            }

            public Builder setTextColor(int textColor) {
                config.textColor = textColor;
                return this;
            }

            /**
             * Returns the builder's own instance rather than a copy, so later builder calls still
             * change the built Config.
             */
            public Config build() {
                return config;
            }
        }

    }

}
