/*
 * Lays an editable text field over a second TextView so that sticker text can be shown with a
 * white or black outline, a colourful background, or plainly. A text watcher copies each edit into
 * the back view; in COLORFUL_BACKGROUND mode it rebuilds a ColorfulBackgroundSpan instead. Shared
 * state is styleMode, textColorStyle and gravity. applyStyle stores the mode first, then shows or
 * hides the back view and applies the colour through setStyleColor or the span builder. The
 * setTextColor overloads only store a colour, so it takes effect at the next applyStyle or
 * setStyleColor call. Snapshots are drawn from the scroll container, padded and cropped.
 */
package com.bratelio.sticker.editor.photo;

import textstyle.ColorValue;
import textstyle.ColorfulBackgroundSpan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import app.util2.Logger;
import app.AppContextHolder;
import com.calrolin.common.utils.ScreenUtils;
import com.style.sticker.R;
import com.bratelio.sticker.widgets.SimpleTextWatcher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import resutils.DimenUtil;

public class StyleEditText extends RelativeLayout {

    /**
     * Each constant carries a flag from 0 to 3. fromFlag maps any unknown int to
     * COLORFUL_BACKGROUND, so fromFlag(7) yields COLORFUL_BACKGROUND.
     */
    public enum StyleType {
        NORMAL(0), STROKE_WHITE(1), STROKE_BLACK(2), COLORFUL_BACKGROUND(3);
        private final int flag;

        StyleType(int flag) {
            this.flag = flag;
        }

        /**
         * Gives the same values as getFlag, but through a switch; a null argument throws
         * NullPointerException because Java switches on enums reject null.
         */
        public static int toFlag(StyleType type) {
            switch (type) {
                case NORMAL:
                    return 0;
                case STROKE_WHITE:
                    return 1;
                case STROKE_BLACK:
                    return 2;
                default:
                    return 3;
            }
        }

        public static StyleType fromFlag(int flag) {
            switch (flag) {
                case 0:
                    return NORMAL;
                case 1:
                    return STROKE_WHITE;
                case 2:
                    return STROKE_BLACK;
                default:
                    return COLORFUL_BACKGROUND;
            }
        }

        public int getFlag() {
            return flag;
        }
    }

    private EditText inputView;
    private TextView bgView;
    private ScrollView scrollContainer;

    private StyleType styleMode = StyleType.NORMAL;

    private int gravity = Gravity.CENTER;
    /**
     * Field initialisers run after the super constructor has set the context, so getResources() is
     * usable here.
     */
    private ColorValue textColorStyle = new ColorValue(getResources().getColor(R.color.uikit_white));
    /**
     * Filled only by setColorData; setTextColor(int) indexes into it.
     */
    private final List<ColorValue> colorList = new ArrayList<>();
    /**
     * Mirrors styleMode as an int; applyStyle is the only place that sets it.
     */
    private int styleFlag = 0;


    @SuppressLint("ClickableViewAccessibility")
    public StyleEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    /**
     * Reads every string in the colour resource array, then inserts six gradient entries at index
     * 2, after the first two solid colours. The array needs at least two entries, or addAll throws
     * IndexOutOfBoundsException. With ten solid colours the result has 16 entries: 0–1 solid, 2–7
     * gradients, 8–15 the remaining solid colours.
     */
    public static List<ColorValue> buildColorList(Context context) {
        List<ColorValue> list = new ArrayList<>();
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.text_mark_color_array);
        for (int i = 0; i < context.getResources().getStringArray(R.array.text_mark_color_array).length; i++) {
            String color = typedArray.getString(i);
            ColorValue colorValue = new ColorValue(color);
            list.add(colorValue);
        }
        // Recycled only after the loop, because every getString call needs the TypedArray to still
        // be open.
        typedArray.recycle();
        List<ColorValue> gradientColors = new ArrayList<>();
        gradientColors.add(new ColorValue("#5900FF", "#FF006D"));
        gradientColors.add(new ColorValue("#00BEFF", "#00FF2D"));
        gradientColors.add(new ColorValue("#F5FF00", "#FF0000"));
        gradientColors.add(new ColorValue("#FF5B00", "#0042FF"));
        gradientColors.add(new ColorValue("#32C5FF", "#B620E0", "#F7B500"));
        gradientColors.add(new ColorValue("#B620E0", "#6236FF", "#0091FF", "#6DD400", "#F7B500", "#FA6400", "#E02020"));
        list.addAll(2, gradientColors);
        return list;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {

        // Inflates into this layout, so the three findViewById calls below depend on those ids
        // existing in that resource.
        LayoutInflater.from(context).inflate(R.layout.style_edit_text, this);
        this.inputView = findViewById(R.id.input);
        this.bgView = findViewById(R.id.bg);
        this.scrollContainer = findViewById(R.id.scroll_container);

        // A stroke style with width 8 px makes the back view draw its glyphs as outlines behind
        // the input; setBgStrokeWidth can change the width later.
        TextPaint bgPaint = this.bgView.getPaint();
        bgPaint.setStrokeWidth(8);
        bgPaint.setStyle(Paint.Style.STROKE);
        this.bgView.setTextColor(Color.parseColor("#FFFFFF"));
        this.bgView.setHintTextColor(Color.parseColor("#FFFFFF"));
        this.bgView.setGravity(this.gravity);
        // Keeps the back view in step with every edit, so the outline or background always matches
        // the typed text.
        this.inputView.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                if (styleMode == StyleType.COLORFUL_BACKGROUND) {
                    updateColorfulBackground();
                } else {
                    bgView.setText(s);
                }
            }


        });
    }

    private void applyStrokeBlackStyle() {
        this.setStyleColor(this.textColorStyle);
    }

    private void applyStrokeWhiteStyle() {
        this.setStyleColor(this.textColorStyle);
    }

    private void applyNormalStyle() {
        this.setStyleColor(this.textColorStyle);
    }

    /**
     * Returns early outside colorful mode, so callers such as setGravity can call it in any mode.
     * The span covers the whole text and gets the current gravity, the back view's layout
     * direction, the colour, the input width read at call time and an 8-unit dimension.
     */
    private void updateColorfulBackground() {

        if (this.styleMode != StyleType.COLORFUL_BACKGROUND) {
            return;
        }

        if (this.inputView.getText() == null) {
            return;
        }

        ColorfulBackgroundSpan what = new ColorfulBackgroundSpan(this.gravity, ViewCompat.getLayoutDirection(bgView),
                this.textColorStyle,
                this.inputView.getWidth(), 0, DimenUtil.getDimen(R.dimen.common_8));

        // The span is set on a copy, so the input's Editable never carries the background span
        // itself.
        SpannableString span = new SpannableString(this.inputView.getText());
        span.setSpan(what, 0, this.inputView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        this.bgView.setText(span);
    }

    private void setStyleColor(ColorValue colorValue) {

        // Clearing the shader first stops an earlier gradient from staying active when a solid
        // colour or the colorful mode follows.
        this.inputView.getPaint().setShader(null);

        this.textColorStyle = colorValue;

        // In colorful mode the input text uses a fixed dark colour resource, and the chosen colour
        // goes only into the background span.
        if (this.styleMode == StyleType.COLORFUL_BACKGROUND) {
            this.inputView.setTextColor(getResources().getColor(R.color.text_design_black));
            this.updateColorfulBackground();
        } else {
            if (colorValue.isGradient()) {
                // Before the first layout the input width is 0, so the screen width is used as the
                // shader span instead.
                this.inputView.getPaint().setShader(colorValue.createShader(this.inputView.getWidth() == 0 ? ScreenUtils.getScreenWidth(AppContextHolder.getContext()) : this.inputView.getWidth()));
                // Setting the same text again makes the input re-render with the new shader; it
                // also fires the watcher, which refreshes the back view.
                this.inputView.setText(this.inputView.getText());
            } else {

                // A pure white choice is drawn on the input as #eeeeee; every other solid colour
                // is used as given.
                if (colorValue.getColor() == Color.parseColor("#FFFFFF")) {
                    this.inputView.setTextColor(Color.parseColor("#eeeeee"));
                } else {
                    this.inputView.setTextColor(colorValue.getColor());
                }
            }
        }
    }

    public TextView getBgTV() {
        return bgView;
    }

    public ColorValue getCurrentStyleColor() {
        return textColorStyle;
    }

    public EditText getInputET() {
        return inputView;
    }

    /**
     * Returns null if the container is missing or its children have a total height of 0. The
     * content is drawn at full child height and padded 8 dp on each side when narrower than screen
     * width minus 16 dp. It is then cropped by 12 dp at top and bottom. At density 2, a 600×200 px
     * capture becomes 632 px wide and is cropped from y=24 with height 152. A total height of 24
     * dp or less makes the final createBitmap throw.
     */
    public Bitmap getScrollScreenShot() {

        if (scrollContainer == null) {
            return null;
        }

        Bitmap ret = null;
        int viewHeight = 0;
        // The children are summed rather than using the container height, so content scrolled out
        // of view is included.
        for (int i = 0; i < scrollContainer.getChildCount(); ++i) {
            viewHeight += scrollContainer.getChildAt(i).getHeight();
        }
        if (viewHeight > 0) {
            ret = Bitmap.createBitmap(scrollContainer.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
            Canvas scrollCanvas = new Canvas(ret);
            scrollContainer.draw(scrollCanvas);


            int padding = 0;
            if (ret.getWidth() < ScreenUtils.getScreenWidth(AppContextHolder.getContext()) - ScreenUtils.dp2px(16)) {
                padding = 8;
            }

            Bitmap target = Bitmap.createBitmap(ret.getWidth() + ScreenUtils.dp2px(padding * 2),
                    ret.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas scrollCanvas2 = new Canvas(target);
            // Drawing at x = dp2px(padding) centres the content, leaving equal margins on both
            // sides.
            scrollCanvas2.drawBitmap(ret, ScreenUtils.dp2px(padding), 0, new Paint());
            ret = Bitmap.createBitmap(target, 0,
                    ScreenUtils.dp2px(12), target.getWidth(),
                    target.getHeight() - ScreenUtils.dp2px(24));
        }

        return ret;
    }

    public int getStyleFlag() {
        return styleFlag;
    }

    public String getText() {
        // Returns an empty string when the Editable is null, so callers never receive null.
        return this.inputView.getText() != null ? this.inputView.getText().toString() : "";
    }

    public ColorValue getTextColor() {
        return this.textColorStyle;
    }

    /**
     * Refreshes the back view first, so the snapshot shows the current text and span before
     * drawing.
     */
    public Bitmap captureScreenshot() {
        if (this.styleMode == StyleType.COLORFUL_BACKGROUND) {
            this.updateColorfulBackground();
        } else {
            this.bgView.setText(this.bgView.getText());
        }


        return this.getScrollScreenShot();
    }

    /**
     * Applies the given style; when updateTextColor is true the text colour is applied in a posted task.
     */
    @SuppressLint("ResourceType")
    public void applyStyle(StyleType style, boolean updateTextColor) {

        // The mode is stored before any colour work, because setStyleColor and
        // updateColorfulBackground both branch on styleMode.
        this.styleFlag = StyleType.toFlag(style);
        this.styleMode = style;
        // Every style starts with 8 dp of padding on the back view; the colorful branch then
        // resets it to zero.
        this.bgView.setPadding(ScreenUtils.dp2px(8.0F), ScreenUtils.dp2px(8.0F), ScreenUtils.dp2px(8.0F),
                ScreenUtils.dp2px(8.0F));

        if (style == StyleType.STROKE_WHITE) {
            this.bgView.setVisibility(View.VISIBLE);
            this.bgView.setTextColor(Color.parseColor("#FFFFFF"));
            this.bgView.setHintTextColor(Color.parseColor("#FFFFFF"));
            this.bgView.setText(this.inputView.getText());
            // When updateTextColor is true, the colour is applied in a task posted to the input's
            // message queue instead of immediately.
            if(updateTextColor){
                this.inputView.post(() -> applyStrokeWhiteStyle());
            }else{
                this.setStyleColor(this.textColorStyle);
            }

        } else if (style == StyleType.STROKE_BLACK) {
            this.bgView.setVisibility(View.VISIBLE);
            this.bgView.setTextColor(Color.parseColor("#000000"));
            this.bgView.setHintTextColor(Color.parseColor("#000000"));
            this.bgView.setText(this.inputView.getText());
            if(updateTextColor){
                this.inputView.post(() -> applyStrokeBlackStyle());
            }else{
                this.setStyleColor(this.textColorStyle);
            }
        } else if (style == StyleType.COLORFUL_BACKGROUND) {
            this.bgView.setVisibility(View.VISIBLE);
            // The back view's own glyphs are made transparent, so only the span's background shows
            // behind the input.
            this.bgView.setTextColor(getResources().getColor(android.R.color.transparent));
            this.bgView.setPadding(0, 0, 0, 0);
            this.inputView.getPaint().setShader(null);

            // The input text gets black when white is the selected colour, and white for any other
            // colour.
            if (this.textColorStyle.getColor() == Color.parseColor("#FFFFFF")) {
                this.inputView.setTextColor(getContext().getResources().getColor(android.R.color.black));
            } else {
                this.inputView.setTextColor(getContext().getResources().getColor(android.R.color.white));
            }

            if(updateTextColor){
                this.inputView.post(() -> updateColorfulBackground());
            }else{
                this.updateColorfulBackground();
            }

        } else {
            // Hidden, but the text is still copied, so the back view is current if another style
            // is selected later.
            this.bgView.setVisibility(View.GONE);
            this.bgView.setText(this.inputView.getText());
            if(updateTextColor){
                this.inputView.post(() -> applyNormalStyle());
            }else{
                this.setStyleColor(this.textColorStyle);
            }

        }
        // Padding and visibility may have changed, so both a redraw and a new layout pass are
        // requested.
        this.invalidate();
        this.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * The width is in pixels on the back view's paint; no redraw is requested here.
     */
    public void setBgStrokeWidth(int width) {
        TextPaint bgPaint = this.bgView.getPaint();
        bgPaint.setStrokeWidth(width);
        bgPaint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Copies the entries into this view's own list, replacing any earlier data.
     */
    public void setColorData(List<ColorValue> data) {
        this.colorList.clear();
        this.colorList.addAll(data);
    }

    /**
     * API 29 and later use the public setter; earlier versions write the resource id into a
     * private TextView field by reflection, and any failure is only logged.
     */
    public void setCursorDrawable(int resId) {
        if (this.inputView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.inputView.setTextCursorDrawable(resId);
        } else {
            // Before API 29 the cursor drawable can only be set through the private field
            try {
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(this.inputView, resId);
            } catch (Throwable e) {
                Logger.e("StyleEditText", e);
            }
        }
    }

    public void setFocusEnable(boolean enable) {
        if (enable) {
            this.inputView.setFocusableInTouchMode(true);
            this.inputView.setFocusable(true);
        } else {
            this.inputView.setFocusable(false);
            this.inputView.setFocusableInTouchMode(false);
            // Setting the same text again after disabling focus fires the watcher and so refreshes
            // the back view.
            this.inputView.setText(this.inputView.getText());
        }
    }

    /**
     * Both views get the same sp size, so the outline lines up with the input glyphs.
     */
    public void setFontSize(float size) {
        this.inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.bgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTypeface(Typeface typeface) {
        this.inputView.setTypeface(typeface);
        this.bgView.setTypeface(typeface);
    }

    /**
     * Stores the gravity for the background span and sets it on both children; RelativeLayout's
     * own setGravity is not called. The span is then rebuilt, which does nothing outside colorful
     * mode.
     */
    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        this.inputView.setGravity(gravity);
        this.bgView.setGravity(gravity);
        updateColorfulBackground();
    }

    /**
     * Applies the style at once, with no posted task.
     */
    public void setStyle(StyleType style) {
        applyStyle(style, false);
    }

    public void setText(String text) {
        this.inputView.setText(text);
    }

    /**
     * An index out of range throws IndexOutOfBoundsException; nothing is redrawn until a style is
     * applied again.
     */
    public void setTextColor(int pos) {
        this.textColorStyle = this.colorList.get(pos);
    }

    public void setTextColor(ColorValue color) {
        this.textColorStyle = color;
    }

}
