/*
 * Builds a custom title bar view. The constructor inflates a fixed layout and caches its child
 * views, and then a TitleConfig, usually made with its Builder, is passed to setConfig and applied
 * to those views. Each mutator edits that shared config in place and re-runs applyConfig, which
 * reapplies visibility, text, colors, icons and both menu panels. setConfig must come before
 * addRightMenu, setRightMenu, setSubTitle, setTitle, setTitleLogo or getTitle, because those read
 * config directly. Menu entries are MenuItem2 subclasses, each owning one prebuilt view that is
 * added to a panel at the item's own size.
 */
package ui.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.uikit.R;

import java.util.ArrayList;
import java.util.List;

import com.calrolin.common.utils.IoUtils;

import uiutils.ColorHelper;
import app.util.StatusBarUtil;

public class TitleBar extends FrameLayout {

    private ImageView logo;

    protected TextView compactTitle;

    private TextView subtitle;

    protected TextView title;

    protected View header;

    private LinearLayout leftMenu;

    private LinearLayout rightMenu;

    private TitleConfig config;

    /**
     * Set true only at the end of initViews; until then applyConfig returns at once, so it never
     * touches child views that have not been looked up yet.
     */
    private volatile boolean ready = false;

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.g, this);
        view.setClickable(true);//consume touches so they do not reach the views underneath
        header = view.findViewById(R.id.b);
        // With a translucent status bar, the header is pushed down by the status bar height.
        // applyConfig later zeroes this padding when statusBarPadding is false.
        if (StatusBarUtil.isTranslucent()) {
            header.setPadding(0, IoUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        leftMenu = (LinearLayout) view.findViewById(R.id.C);
        rightMenu = (LinearLayout) view.findViewById(R.id.K);
        logo = (ImageView) view.findViewById(R.id.a);
        compactTitle = (TextView) view.findViewById(R.id.e);
        title = (TextView) view.findViewById(R.id.d);
        subtitle = (TextView) view.findViewById(R.id.c);
        ready= true;
    }

    /**
     * Reapplies the config to the cached views and does nothing before initViews has finished or
     * before any config is set. Int fields still at Integer.MIN_VALUE and a null logoDrawable are
     * skipped, so they leave earlier values on the views instead of clearing them.
     */
    private void applyConfig() {
        if(!ready){
            return ;
        }
        if(this.config==null)
            return;
        if (config.showBack) {
            logo.setVisibility(View.VISIBLE);
            if(config.clickListener != null){
                logo.setOnClickListener(config.clickListener);
            }
        } else {
            logo.setVisibility(View.GONE);
        }
        // showTitle overrides showBack: with both true the logo becomes GONE and the compact title
        // is shown instead, taking the same click listener.
        if(config.showTitle){
            logo.setVisibility(View.GONE);
            compactTitle.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            if(config.clickListener != null){
                compactTitle.setOnClickListener(config.clickListener);
            }
        }else{
            title.setVisibility(View.VISIBLE);
            compactTitle.setVisibility(View.GONE);
        }
        // This only removes padding. Setting statusBarPadding back to true later does not restore
        // the status bar offset added in initViews.
        if(!config.statusBarPadding ){
            header.setPadding(0,0,0,0);
        }
        // The nav icon goes on the logo view and, bounded to the drawable's minimum size, also
        // becomes the compact title's left drawable, so both display modes show it.
        if (config.navIconRes != Integer.MIN_VALUE) {
            logo.setImageResource(config.navIconRes);
            Drawable drawable = getResources().getDrawable(config.navIconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            compactTitle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }
        // The logo is bounded by two dimension resources and placed left of the full title, but a
        // non-null titleText in the same pass removes it again.
        if (config.logoDrawable != null) {
            config.logoDrawable.setBounds(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.e),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.b));
            title.setCompoundDrawables(config.logoDrawable, null, null, null);
        }
        // Any non-null title, even an empty string, clears the title's compound drawables. A null
        // title blanks both title views but keeps whatever drawable is already there.
        if (config.titleText != null) {
            title.setText(config.titleText);
            //if title text is set, should not to draw ico
            title.setCompoundDrawables(null, null, null, null);
            compactTitle.setText(config.titleText);
        } else {
            title.setText("");
            compactTitle.setText("");
        }
        // Null and empty subtitles are treated alike and hide the subtitle view.
        if (!TextUtils.isEmpty(config.subtitleText)) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(config.subtitleText);
        } else {
            subtitle.setVisibility(View.GONE);
        }
        if (config.titleColor != Integer.MIN_VALUE) {
            title.setTextColor(config.titleColor);
            compactTitle.setTextColor(config.titleColor);
        }
        if (config.backgroundColor != Integer.MIN_VALUE) {
            header.setBackgroundColor(config.backgroundColor);
        }
        //清除内容
        if(leftMenu.getChildCount() > 2){
            // The first two children of the left panel are kept. Only views beyond them are
            // removed before the configured left menus are added again; for example, with 5
            // children removeViews(2, 3) leaves the first two.
            leftMenu.removeViews(2, leftMenu.getChildCount()-2);
        }
        if (config.leftMenus.size() > 0) {
            for (MenuItem2 item : config.leftMenus) {
                // createView returns the same view instance on every pass, so clearing the panel
                // first matters: Android refuses to add a view that still has a parent.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, item.height);
                leftMenu.addView(item.createView(), params);
            }
        }
        // The right panel is emptied completely and rebuilt, so repeated applyConfig calls do not
        // duplicate items.
        rightMenu.removeAllViews();
        if (config.rightMenus.size() > 0) {
            for (MenuItem2 item : config.rightMenus) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width, item.height);
                rightMenu.addView(item.createView(), params);
            }
        }
    }


    /**
     * The item goes into the config's own list, so it survives later applyConfig passes.
     */
    public void addRightMenu(MenuItem2 menu) {
        config.rightMenus.add(menu);
        applyConfig();
    }

    /**
     * Keeps the caller's object by reference, so the setters below also change that TitleConfig.
     */
    public void setConfig(TitleConfig config) {
        this.config = config;
        applyConfig();
    }

    /**
     * Replaces every right menu item with this single one.
     */
    public void setRightMenu(MenuItem2 menu) {
        config.rightMenus.clear();
        config.rightMenus.add(menu);
        applyConfig();
    }

    /** The panel holding the left menu items (back button and any added left menus). */
    public LinearLayout getLeftMenu() {
        return leftMenu;
    }

    /**
     * Passing null or an empty string hides the subtitle.
     */
    public void setSubTitle(String title) {
        config.subtitleText = title;
        applyConfig();
    }

    /**
     * Passing null blanks both title views; any non-null value also removes the title logo
     * drawable.
     */
    public void setTitle(String title) {
        config.titleText = title;
        applyConfig();
    }

    /**
     * The logo only shows while titleText is null. Passing null here leaves an already shown logo
     * in place.
     */
    public void setTitleLogo(Drawable logo) {
        config.logoDrawable = logo;
        applyConfig();
    }

    /**
     * Returns the config's text, which may be null.
     */
    public String getTitle() {
        return config.titleText;
    }

    /**
     * Holds settings that applyConfig reads. Integer.MIN_VALUE in the int fields means the
     * matching view property is left unchanged.
     */
    public static class TitleConfig {
        String titleText;

        Drawable logoDrawable;

        int navIconRes = Integer.MIN_VALUE;

        int backgroundColor = Integer.MIN_VALUE;

        int titleColor = Integer.MIN_VALUE;

        boolean showBack;

        boolean showTitle;

        // when false, the status bar top padding of the header is removed
        boolean statusBarPadding = true;

        /**
         * Used by the logo and, in showTitle mode, by the compact title.
         */
        View.OnClickListener clickListener;

        List<MenuItem2> leftMenus = new ArrayList<>();
        List<MenuItem2> rightMenus = new ArrayList<>();

        String subtitleText;

        public static class Builder {

            TitleConfig config;

            /**
             * The builder sets showBack to true, so built configs show the back logo unless
             * showBack(false) is called. A TitleConfig created directly keeps false.
             */
            public Builder() {
                config = new TitleConfig();
                config.showBack = true;
            }

            /**
             * Null items are skipped rather than added to the list.
             */
            public Builder addLeftMenu(MenuItem2 menuItem) {
                if (menuItem == null) {
                    return this;
                }
                config.leftMenus.add(menuItem);
                return this;
            }

            public Builder addRightMenu(MenuItem2 menuItem) {
                if (menuItem == null) {
                    return this;
                }
                config.rightMenus.add(menuItem);
                return this;
            }

            /**
             * Returns the same instance the builder edits, so builder calls made after build still
             * change the returned config.
             */
            public TitleConfig build() {
                return config;
            }

            public Builder showBack(boolean showBack) {
                config.showBack = showBack;
                return this;
            }
            public Builder showTitle(boolean showTitle) {
                config.showTitle = showTitle;
                return this;
            }

            public Builder navIconRes(int iconId) {
                config.navIconRes = iconId;
                return this;
            }

            public Builder clickListener(View.OnClickListener listener) {
                config.clickListener = listener;
                return this;
            }

            public Builder backgroundColor(int color) {
                config.backgroundColor = color;
                return this;
            }

            public Builder titleText(String text) {
                config.titleText = text;
                return this;
            }

            public Builder titleColor(int color) {
                config.titleColor = color;
                return this;
            }

        }

    }

    /**
     * 标题栏菜单
     */
    public static abstract class MenuItem2 {
        //有的可能是图标，所以这里不用TextView
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;

        /**
         * These become the layout params when applyConfig adds the view: wrap_content wide and
         * match_parent tall by default. The sized IconMenuItem constructor replaces both.
         */
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        /**
         * Both implementations here return the single view built in their constructor.
         */
        public abstract View createView();

        public abstract void setClickListener(View.OnClickListener listener);
    }

    /**
     * 文本菜单
     */
    public static class TextMenuItem extends MenuItem2 {
        TextView label;

        /**
         * Text size is set in pixel units because getDimensionPixelSize has already converted the
         * dimension, so it is not scaled a second time.
         */
        public TextMenuItem(Context context, String text) {
            label = new TextView(context);
            label.setText(text);
            label.setGravity(Gravity.CENTER_VERTICAL);
            label.setTextColor(context.getResources().getColor(R.color.e));
            int padding = (int) context.getResources().getDimension(R.dimen.a);
            label.setPadding(padding, 0, padding, 0);
            label.setMinimumWidth((int) context.getResources().getDimension(R.dimen.c));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.f));
            // If resolving the borderless selectable background throws, the exception is swallowed
            // and the label keeps no such background.
            try {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                label.setBackgroundResource(outValue.resourceId);
            } catch (Exception ex) {

            }

        }

        /**
         * The normal state gets the full theme color; the other three states passed to
         * createColorStateList get the same color at alpha 0x66, about 40% opacity.
         */
        public void applyColor(int themeColor) {
            int contentColorTranslucent = ColorHelper.withAlpha(themeColor, 0x66);
            label.setTextColor(ColorHelper.createColorStateList(themeColor, contentColorTranslucent,
                    contentColorTranslucent,
                    contentColorTranslucent));
        }

        @Override
        public void setClickListener(View.OnClickListener listener) {
            label.setOnClickListener(listener);
        }

        @Override
        public TextView createView() {
            return label;
        }
    }

    /**
     * 图标菜单项
     */
    public static class IconMenuItem extends MenuItem2 {
        ImageView icon;


        /**
         * Keeps the default wrap_content by match_parent size and adds symmetric side padding, a
         * minimum width and the borderless selectable background.
         */
        public IconMenuItem(Context context,int iconRes) {
            icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            try {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
                icon.setBackgroundResource(outValue.resourceId);
            } catch (Exception ex) {

            }
            icon.setMinimumWidth((int) context.getResources().getDimension(R.dimen.c));
            int padding = (int) context.getResources().getDimension(R.dimen.d);
            icon.setPadding(padding, 0, padding, 0);
        }

        /**
         * Padding goes on the right only, with no selectable background, and the width is widened
         * by that padding so the icon keeps iconWidth of room. For example, iconWidth 24 with
         * padding 8 gives width 32.
         */
        public IconMenuItem(Context context,int iconRes, int iconWidth, int iconHeight) {
            icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = (int) context.getResources().getDimension(R.dimen.d);
            icon.setPadding(0, 0, padding, 0);
            this.width = iconWidth + padding;
            this.height = iconHeight;
        }

        @Override
        public View createView() {
            return icon;
        }

        @Override
        public void setClickListener(View.OnClickListener listener) {
            icon.setOnClickListener(listener);
        }
    }
}
