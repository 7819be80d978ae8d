/*
 * A text view built from three stacked TextViews in one layout: a fill view for the text, a stroke
 * view drawing the same text as an outline, and a background view drawing a rounded highlight
 * span. Style setters store the text color, stroke, background and shadow, then call refreshViews,
 * which pushes them into all three views. Most setters also post a second refresh, because the
 * gradient and the background span depend on view sizes that are 0 before layout. The static
 * fitBitmapToRegion builds a matrix that places a bitmap into a template region given in a
 * 512-unit space, optionally shifting and shrinking it to stay inside a margin.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.calrolin.common.utils.IoUtils;
import com.calrolin.common.utils.RandomUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.TextStyle;

import sticker.style.BackgroundColor;
import sticker.style.ColorSpec;
import sticker.style.RoundedBackgroundSpan;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;

import java.util.List;

import app.AppContext;

public class StyleEditText extends RelativeLayout {

	private final String tag = "StyleEditText";

	private ScrollView scrollContainer;
	private TextView inputView;
	private TextView strokeView;
	private TextView bgView;

	/**
	 * Starts as solid white text with the default stroke and no background or shadow.
	 */
	private TextColor textColor = new TextColor(getResources().getColor(R.color.uikit_white));
	private StrokeStyle strokeColor = StrokeStyle.DEFAULT;
	private BackgroundColor bgColor = BackgroundColor.NONE;
	private ShadowStyle textShadow = null;
	private int fontResId = R.font.anton;
	private int gravity = Gravity.CENTER;
	/**
	 * Palette that randomColor picks from.
	 */
	private final List<ColorSpec> colors = TextStyle.getColors();
	/**
	 * A 12dp horizontal padding shared by the fill and stroke views and passed to the background
	 * span, so all three layers line up.
	 */
	private final int padding;

	public StyleEditText(@NonNull Context context) {
		super(context);
		padding = IoUtils.dp2px(12.0F);
		initViews(context);
	}

	public StyleEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		padding = IoUtils.dp2px(12.0F);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.style_edit_text, StyleEditText.this);
		scrollContainer = findViewById(R.id.scroll_container);
		inputView = findViewById(R.id.input);
		strokeView = findViewById(R.id.stroke);
		bgView = findViewById(R.id.bg);
		TextPaint tp = strokeView.getPaint();
        // The stroke view paints outlines only. Its width is 8 px until applyStroke sets it from
        // the stroke style.
        tp.setStrokeWidth(8);
        tp.setStyle(Paint.Style.STROKE);
        strokeView.setPadding(padding, 0, padding, 0);
		inputView.setPadding(padding, 0, padding, 0);
		// Applies the default font to all three views and runs the first refresh.
		setFontResId(R.font.anton);
	}

	private void updateBgText() {
		// Only background kinds 1 and 2 draw a span. Any other kind hides the view but keeps its
		// text set to the input text in transparent color, so it still takes the same size.
		if (bgColor.getKind() == 1 || bgColor.getKind() == 2) {
			bgView.setVisibility(View.VISIBLE);
			// These are 0 before the first layout, which is why callers post a second refresh.
			int width = bgView.getWidth();
			int height = bgView.getHeight();
			SpannableString ss = new SpannableString(inputView.getText());
			// The span covers the whole text and takes its layout direction from the stroke view.
			ss.setSpan(new RoundedBackgroundSpan(bgView, gravity, ViewCompat.getLayoutDirection(strokeView), bgColor, width, height, padding), 0, inputView.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			bgView.setText(ss);
		} else {
			bgView.setVisibility(View.INVISIBLE);
			bgView.setTextColor(getResources().getColor(android.R.color.transparent));
			bgView.setText(inputView.getText());
		}
	}

	private void applyTextColor() {
		if (textColor.isGradient()) {
			// Before layout the view reports 0, so the screen size is used instead. For example,
			// on a 1080x2340 screen the gradient spans 1080x2340 until the posted refresh
			// recomputes it from the real size.
			int width = inputView.getWidth() == 0 ? IoUtils.getScreenWidth(AppContext.getContext()) : inputView.getWidth();
			int height = inputView.getHeight() == 0 ? IoUtils.getScreenHeight(AppContext.getContext()) : inputView.getHeight();
			inputView.getPaint().setShader(textColor.createShader(width, height));
		} else {
			// The shader must be cleared, because a shader from an earlier gradient style would
			// otherwise override the solid color.
			inputView.getPaint().setShader(null);
			inputView.setTextColor(textColor.solidColor());
			inputView.setHintTextColor(textColor.solidColor());
		}
	}

	private void applyShadow() {
		// A shadow needs at least one color and is drawn through the stroke view layer.
		if (textShadow != null && textShadow.getColors().length >= 1) {
			// This writes back into the caller's ShadowStyle. A radius of 0 would remove the
			// shadow layer, so it becomes 1.
			if (textShadow.blurRadius == 0) {
				textShadow.blurRadius = 1;
			}
			if (strokeColor.getKind() == 0) {
				strokeView.setShadowLayer(textShadow.blurRadius, textShadow.offsetX, textShadow.offsetY, textShadow.solidColor());
			} else {
				strokeView.setShadowLayer(textShadow.blurRadius, textShadow.offsetX, textShadow.offsetY, textShadow.solidColor());
			}
		} else {
			// A radius of 0 removes the shadow layer from both views.
			inputView.setShadowLayer(0, 0, 0, Color.parseColor("#00000000"));
			strokeView.setShadowLayer(0, 0, 0, Color.parseColor("#00000000"));
		}
	}

	private void applyStroke() {
		String content = inputView.getText().toString();
		// Kind 1 outlines the text at the style's width. Any other kind sets the width to 0.
		// Either way the stroke view is given the current input text so it overlaps the fill.
		if (strokeColor.getKind() == 1) {
			// The width is truncated, so for example 6.8 becomes 6. setStrokeWidth also writes it
			// back into the StrokeStyle object.
			setStrokeWidth((int) strokeColor.getWidth());
			strokeView.setTextColor(strokeColor.solidColor());
			strokeView.setHintTextColor(strokeColor.solidColor());
			strokeView.setText(content);
		} else {
			setStrokeWidth(0);
            strokeView.setTextColor(Color.parseColor("#FFFFFF"));
			strokeView.setHintTextColor(Color.parseColor("#FFFFFF"));
            strokeView.setText(content);
        }
	}

	/**
	 * Each step overwrites what the previous call set, so the posted second call only updates the
	 * size-dependent gradient and background.
	 */
	private void refreshViews() {
		applyShadow();
		applyTextColor();
		applyStroke();
		updateBgText();
		invalidate();
		requestLayout();
	}

	/**
	 * Returns null when the container is missing or has zero width or content height, as before
	 * layout.
	 */
	public Bitmap getScrollScreenShot() {
		if (scrollContainer == null)
			return null;
		// Child heights are summed so the bitmap height covers all of the scroll content, not just
		// the visible window.
		int h = 0;
		for (int i = 0; i < scrollContainer.getChildCount(); i++) {
			h += scrollContainer.getChildAt(i).getHeight();
		}
		int w = scrollContainer.getWidth();
		if (w > 0 && h > 0) {
			// ARGB_8888 uses 4 bytes per pixel, so for example 1080x600 needs about 2.6 MB.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			scrollContainer.draw(canvas);
			return bitmap;
		} else {
			return null;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public void setFontResId(@NonNull int fontResId) {
		// If loading or applying the font throws, the exception is swallowed and fontResId keeps
		// its old value.
		try {
			Context context = AppContext.getContext();
			Typeface typeface = ResourcesCompat.getFont(context, fontResId);
			inputView.setTypeface(typeface);
			strokeView.setTypeface(typeface);
			bgView.setTypeface(typeface);
			this.fontResId = fontResId;
			refreshViews();
			// The immediate refresh uses the current sizes. The posted one runs after the new font
			// has been laid out.
			post(this::refreshViews);
		} catch (Exception ignored) {
		}
	}


	/**
	 * With no arguments this returns -Float.MAX_VALUE. NaN values never win the comparison and are
	 * skipped; minOf behaves the same way.
	 */
	private static float maxOf(float... values) {
		float max = -Float.MAX_VALUE;
		for (float value : values) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	private static float minOf(float... values) {
		float min = Float.MAX_VALUE;
		for (float value : values) {
			if (value < min) {
				min = value;
			}
		}
		return min;
	}

	/**
	 * 根据视图内容和模板，修正运动范围，保证内容不出边缘
	 * @param matrix 源运动Matrix
	 * @param srcBitmap 源内容
	 * @param viewWidth 展示的宽度
	 * @param region 模板
	 * @param keepInMargin 是否需要保证不出现边缘，true则保证不出现边缘
	 */
	public static void fitBitmapToRegion(Matrix matrix, Bitmap srcBitmap,
										 float viewWidth, Region region,
										 boolean keepInMargin) {
		// Region values are in a 512-wide space. For example, viewWidth 1024 gives a ratio of 2,
		// so a region center at (256,128) maps to (512,256).
		float radio = viewWidth / 512f;
		float cX = region.getCx() * radio;
		float cY = region.getCy() * radio;
		float bmpTranslationX = region.getCx() * radio - srcBitmap.getWidth() / 2f;
		float bmpTranslationY = region.getCy() * radio - srcBitmap.getHeight() / 2f;
		// 初始化四个角的坐标，初始matrix
		matrix.reset();
		// The bitmap is centered on the region center and then rotated and scaled about that same
		// point, so the center stays put. A non-positive scale falls back to 1.
		matrix.setTranslate(bmpTranslationX, bmpTranslationY);
		matrix.postRotate(region.getRotation(), bmpTranslationX + srcBitmap.getWidth() / 2f, bmpTranslationY + srcBitmap.getHeight() / 2f);
		float scale = region.getScale() > 0 ? region.getScale() : 1;
		matrix.postScale(scale, scale, region.getCx() * radio, region.getCy() * radio);

		if (keepInMargin) {
			// The allowed box is square, since the vertical limits also come from viewWidth. For
			// example, viewWidth 1050 gives a margin of 70 and limits from 70 to 980.
			float margin = viewWidth / 15;
			float minEdgeX = margin;
			float minEdgeY = margin;
			float maxEdgeX = viewWidth - margin;
			float maxEdgeY = viewWidth - margin;

			float left = 0;
			float top = 0;
			float right = srcBitmap.getWidth();
			float bottom = srcBitmap.getHeight();

			float[] drawPoints = new float[]{
					left, top,
					right, top,
					right, bottom,
					left, bottom};

			float[] points = new float[drawPoints.length];

			// Maps the four corners; their min and max form the bounding box of the rotated,
			// scaled bitmap.
			matrix.mapPoints(points, drawPoints);

			float contentLT = StyleEditText.minOf(points[0], points[2], points[4], points[6]);
			float contentTT = StyleEditText.minOf(points[1], points[3], points[5], points[7]);
			float contentRT = StyleEditText.maxOf(points[0], points[2], points[4], points[6]);
			float contentBT = StyleEditText.maxOf(points[1], points[3], points[5], points[7]);

			// The first pass only moves the box, so that it fits or overhangs both edges evenly.
			float translationX = StyleEditText.computeOverlapShift(contentLT, contentRT, minEdgeX, maxEdgeX);
			float translationY = StyleEditText.computeOverlapShift(contentTT, contentBT, minEdgeY, maxEdgeY);
			matrix.postTranslate(translationX, translationY);
			// The center is tracked so that any shrink below pivots on where the content now sits.
			cX += translationX;
			cY += translationY;

			matrix.mapPoints(points, drawPoints);

			contentLT = StyleEditText.minOf(points[0], points[2], points[4], points[6]);
			contentTT = StyleEditText.minOf(points[1], points[3], points[5], points[7]);
			contentRT = StyleEditText.maxOf(points[0], points[2], points[4], points[6]);
			contentBT = StyleEditText.maxOf(points[1], points[3], points[5], points[7]);

			// 如果超出边界，就校正
			if (!(contentLT >= minEdgeX
					&& contentTT >= minEdgeY
					&& contentRT <= maxEdgeX
					&& contentBT <= maxEdgeY)) {
				// The larger overflow on either side of each axis, or 0 when the content fits.
				float overW = maxOf(0f,
						minEdgeX - contentLT,
						contentRT - maxEdgeX);
				float overLH = StyleEditText.maxOf(0f,
						minEdgeY - contentTT,
						contentBT - maxEdgeY);

				// Scaling about the center trims (1 - s) * width / 2 from each side. For example,
				// a width of 800 with an overflow of 100 gives 1 - 100/800*2 = 0.75, which trims
				// exactly 100 per side.
				float scaleX = overW > 0 ? 1f - ((overW / (contentRT - contentLT)) * 2) : 1f;
				float scaleY = overLH > 0 ? 1f - ((overLH / (contentBT - contentTT)) * 2) : 1f;

				// The smaller factor is used so that both axes fit at a uniform scale.
				float overScale = StyleEditText.minOf(scaleX, scaleY);

				matrix.postScale(overScale, overScale, cX, cY);
				matrix.mapPoints(points, drawPoints);

				contentLT = StyleEditText.minOf(points[0], points[2], points[4], points[6]);
				contentTT = StyleEditText.minOf(points[1], points[3], points[5], points[7]);
				contentRT = StyleEditText.maxOf(points[0], points[2], points[4], points[6]);
				contentBT = StyleEditText.maxOf(points[1], points[3], points[5], points[7]);

				// The free space left between the shrunk content and each edge of the box.
				float l2 = StyleEditText.maxOf(0, contentLT - minEdgeX);
				float t2 = StyleEditText.maxOf(0, contentTT - minEdgeY);
				float r2 = StyleEditText.maxOf(0, maxEdgeX - contentRT);
				float b2 = StyleEditText.maxOf(0, maxEdgeY - contentBT);

				float extraTranslateX = 0;
				float extraTranslateY = 0;

				// After shrinking, this moves the content back toward where the first shift took
				// it from. The move is no more than that shift and no more than the gap on that
				// side.
				if (translationX > 0 && l2 > 0) {
					extraTranslateX = -StyleEditText.minOf(translationX, l2);
				} else if (translationX < 0 && r2 > 0) {
					extraTranslateX = StyleEditText.minOf(-translationX, r2);
				}

				if (translationY > 0 && t2 > 0) {
					extraTranslateY = -StyleEditText.minOf(translationY, t2);
				} else if (translationY < 0 && b2 > 0) {
					extraTranslateY = StyleEditText.minOf(-translationY, b2);
				}

				matrix.postTranslate(extraTranslateX, extraTranslateY);
			}
		}

	}

	/**
	 * The content span is l to r and the limits are dl to dr. If it overhangs one side and the
	 * other side has enough room, it moves just far enough. Otherwise it uses all the free room
	 * plus half the rest, so both sides overhang equally. For example, dl=70, dr=980, l=20, r=960
	 * gives 20 + 15 = 35, leaving an overhang of 15 on each side. If the content is wider than the
	 * limits on both sides, it is centered. If it already fits, the shift is 0.
	 */
	private static float computeOverlapShift(float l, float r, float dl, float dr) {
		if (l < dl && r < dr) {
			float il = dl - l;
			float ir = dr - r;
			if (il < ir) {
				return il;
			} else {
				return ir + ((il - ir) / 2);
			}
		} else if (r > dr && l > dl) {
			float il = r - dr;
			float ir = l - dl;
			if (il < ir) {
				return -il;
			} else {
				return -(ir + ((il - ir) / 2));
			}
		} else if (l < dl && r > dr) {
			float i1 = r - dr;
			float i2 = dl - l;
			if (i1 > i2) {
				return -((i1 - i2) / 2);
			} else {
				return (i2 - i1) / 2;
			}
		} else {
			return 0;
		}
	}

    public int getFontResId() {
        return fontResId;
    }

    public String getText() {
		// A null text is reported as an empty string.
		return inputView.getText() != null ? inputView.getText().toString() : "";
	}

    public BackgroundColor getTextBgColor() {
        return bgColor;
    }

    public TextColor getTextColor() {
        return textColor;
    }

    public ShadowStyle getTextShadow() {
        return this.textShadow;
    }

    public StrokeStyle getTextStrokeColor() {
        return strokeColor;
    }


    public Bitmap captureScroll() {
        return getScrollScreenShot();
    }

    public ColorSpec randomColor() {
        int index = RandomUtils.nextInt(0, colors.size());
        return colors.get(index);
    }

    public void setStyles(@NonNull TextColor textColor, @NonNull StrokeStyle strokeColor, @NonNull BackgroundColor bgColor, @Nullable ShadowStyle shadow) {
        setStyles(textColor, strokeColor, bgColor, shadow, false);
    }

    /**
     * The style objects are kept, not copied, and refreshViews can write into them, for example
     * the stroke width and shadow radius. setText rewrites the same text to reset the hints and
     * refresh. With async set, the text is rewritten again after layout.
     */
    public void setStyles(@NonNull TextColor textColor, @NonNull StrokeStyle strokeColor, @NonNull BackgroundColor bgColor, @Nullable ShadowStyle shadow, boolean async) {
		this.textColor = textColor;
		this.strokeColor = strokeColor;
		this.bgColor = bgColor;
		this.textShadow = shadow;
		refreshViews();
		setText(inputView.getText().toString());
		if (async) {
			post(this::reapplyText);
		}
	}

	public void setFontSize(float size) {
        // The same sp size is applied to all three layers so that the outline and background stay
        // aligned with the fill text.
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		strokeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		bgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setGravity(int gravity) {
		// Kept for the background span, which needs it to place the rounded rectangles.
		this.gravity = gravity;
		inputView.setGravity(gravity);
		strokeView.setGravity(gravity);
		bgView.setGravity(gravity);
		refreshViews();
		post(this::refreshViews);
	}

	public void setStrokeWidth(int strokeWidth) {
        // The width is also stored into the current StrokeStyle object, and the paint is kept in
        // STROKE mode.
        strokeColor.setWidth(strokeWidth);
		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(strokeWidth);
		tp.setStyle(Paint.Style.STROKE);
    }

	public void setText(String text) {
        // The background view's text is not set here; refreshViews copies it in through
        // updateBgText.
        inputView.setText(text);
		strokeView.setText(text);
		// All three views get the hint while the text is empty, so the layers keep the same size
		// and the background still has text to measure.
		if (TextUtils.isEmpty(text)) {
			inputView.setHint(R.string.subject_input_tip);
			strokeView.setHint(R.string.subject_input_tip);
			bgView.setHint(R.string.subject_input_tip);
		} else {
			inputView.setHint("");
			strokeView.setHint("");
			bgView.setHint("");
		}
		refreshViews();
        post(this::refreshViews);
    }

	/**
	 * Used by the posted call in setStyles, so the text and hints are reapplied once sizes are
	 * known.
	 */
	private void reapplyText() {
		String t = inputView.getText().toString();
		setText(t);
	}
}
