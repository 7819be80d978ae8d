/*
 * Shows a background bitmap that the user can erase and lays movable, rotatable and scalable image
 * and text stickers over it. When drawMode is set, dispatchTouchEvent hands touches to
 * onTouchEvent, which either clears similar-coloured pixels in a background task or records
 * freehand eraser paths. When drawMode is null, dispatchTouchEvent runs sticker selection,
 * dragging, rotate-and-scale through a corner handle, delete and edit. Each erase action goes on
 * undoStack, and onDraw replays the background, the stored paths, the live path and then the
 * stickers. getTemplate exports the stickers with positions scaled to a 512-unit-wide space.
 */
package com.bratelio.sticker.widgets.photoeditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.Region;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.StyledColor;
import com.bratelio.sticker.moudle.maker.TextShadow;
import com.bratelio.sticker.moudle.maker.TextStyle;

import app.AppContext;
import app.dialog2.LoadingDialog;
import app.sticker.ScreenUtils;
import app.sticker.StickerOutline;
import sticker.style.BackgroundColor;
import sticker.style.ColorSpec;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class DrawView extends View {

	/**
	 * AUTO_CLEAR makes a touch-down clear colours like the touched pixel, MANUAL_CLEAR records
	 * eraser paths from drags, and ZOOM makes onTouchEvent defer to super; a null mode, the field
	 * default, routes touches to sticker handling.
	 */
	public enum DrawMode {
		AUTO_CLEAR, MANUAL_CLEAR, ZOOM
	}

	/**
	 * Runs on a worker thread and makes transparent each pixel whose four channels are all within
	 * 20 of the touched pixel's channels; the result replaces the view's background on the UI
	 * thread.
	 */
	private static class AutoClearTask extends AsyncTask<Integer, Void, Bitmap> {
		private WeakReference<DrawView> viewRef;

		AutoClearTask(DrawView drawView) {
			viewRef = new WeakReference<>(drawView);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			int width, height;
			// (x, y) are view coordinates used directly as pixel indexes, which works because
			// rescaleBackground stretches the background to the view size; a point outside the
			// bitmap makes getPixel throw.
			Bitmap the_bitmap = viewRef.get().background;
			int x = params[0];
			int y = params[1];

			int touchedRGB = the_bitmap.getPixel(x, y);
			width = the_bitmap.getWidth();
			height = the_bitmap.getHeight();

			int[] pixels = new int[width * height];
			the_bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

			// targetnewRed holds the alpha channel, targetnewGreen red, targetnewBlue green and
			// targetnewAlpha blue, and each is compared with the same channel of the scanned pixel
			// below.
			int targetnewRed = Color.alpha(touchedRGB);
			int targetnewGreen = Color.red(touchedRGB);
			int targetnewBlue = Color.green(touchedRGB);
			int targetnewAlpha = Color.blue(touchedRGB);
			int pixnewWidth = width;
			int pixnewHeight = height;
			for (int pix = 0; pix < pixnewWidth * pixnewHeight; ++pix) {
				int pixnewAlpha = Color.alpha(pixels[pix]);
				int pixnewRed = Color.red(pixels[pix]);
				int pixnewGreen = Color.green(pixels[pix]);
				int pixnewBlue = Color.blue(pixels[pix]);

				float range = 20.0F;

				// The bounds are strict, so a channel differing by 20 or more fails; with a
				// touched red of 100, only reds 81 to 119 match. A matching pixel becomes 0, fully
				// transparent.
				if ((float) targetnewRed - range < (float) pixnewAlpha && (float) pixnewAlpha < (float) targetnewRed + range &&
					(float) targetnewGreen - range < (float) pixnewRed && (float) pixnewRed < (float) targetnewGreen + range &&
					(float) targetnewBlue - range < (float) pixnewGreen && (float) pixnewGreen < (float) targetnewBlue + range &&
					(float) targetnewAlpha - range < (float) pixnewBlue && (float) pixnewBlue < (float) targetnewAlpha + range) {
					pixels[pix] = 0;
				}
			}
			// The cleared pixels go into a new bitmap and the source is left unchanged, so the
			// bitmap pushed in onPreExecute still holds the pre-clear image.
			the_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			the_bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return the_bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Runs on the UI thread: swaps in the cleared bitmap, enables the undo control and
			// redraws.
			viewRef.get().background = bitmap;
			if (viewRef.get().undoView != null) {
				viewRef.get().undoView.setEnabled(true);
			}
			LoadingDialog.dismissLoading();
			viewRef.get().invalidate();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.showLoading(viewRef.get().getContext());
			// The snapshot entry has a null path pair, which onDraw skips, so undo entries are
			// either a path pair or a bitmap snapshot.
			viewRef.get().undoStack.push(new Pair<Pair<Path, Paint>, Bitmap>(null, viewRef.get().background));
		}
	}

	public interface OnDrawViewClickListener {
		void onClick();
	}

	/**
	 * Called from setFocusSticker whenever the focused index or sticker object changes; when the
	 * list is empty it gets -1 and null for the new focus.
	 */
	public interface OnStickerFocusChangeListener {
		void onStickerFocusChanged(int oldIndex, StickerOutline oldSticker, int newIndex, StickerOutline newSticker);
	}

	/**
	 * Values come from the sticker's getters: getAlignment gives the text colour, getAnchor the
	 * stroke, getDirection the background, and rotation is the value stored by setRotation.
	 */
	public interface TextStickerListener {
		void onTextStickerTap(int index, String text,
				TextColor colorSpec,
				StrokeStyle strokeStyle,
				BackgroundColor backgroundColorSpec,
				ShadowStyle shadow,
				float size,
				int rotation,
				int gravity,
				@Nullable String style);

		void onTextStickerEdit(int index, String text,
				TextColor colorSpec,
				StrokeStyle strokeStyle,
				BackgroundColor backgroundColorSpec,
				ShadowStyle shadow,
				float size,
				int rotation,
				int gravity,
				@Nullable String style);
	}

	private Paint				textPaint;

	/**
	 * Entries are either (path, paint) with a null bitmap for a manual eraser stroke, or (null,
	 * bitmap) holding the background from before an auto clear; onDraw repaints every path entry
	 * over the background on each frame.
	 */
	private final Stack<Pair<Pair<Path, Paint>, Bitmap>>	undoStack	= new Stack<>();

	/**
	 * Cleared whenever a new stroke starts, and the redo control is disabled at the same time.
	 */
	private final Stack<Pair<Pair<Path, Paint>, Bitmap>>	redoStack	= new Stack<>();

	/**
	 * Decoded once in loadIcons; their sizes set both the draw offsets and the hit boxes around
	 * the sticker's handle points.
	 */
	private Bitmap				controlBitmap, deleteBitmap, editBitmap;

	// boundaries rectangle
	private RectF				bounds;

	/**
	 * Last touch position used for rotation and drag deltas; during a drag it only advances when a
	 * move step is applied, so small moves add up.
	 */
	private float				lastTouchX;
	private float				lastTouchY;

	/**
	 * Set on touch-down on the rotate handle as the finger's distance from the centre minus the
	 * handle corner's distance; subtracting it on move makes scaling start from a ratio of 1
	 * instead of jumping.
	 */
	private float				touchDistanceOffset;
	private boolean				isRotating;
	private boolean				isDragging;
	private boolean				isDeleteTouched	= false;
	private boolean				isEditTouched	= false;
	// Sticker Delete, Edit button and rotator button from the current selected sticker
	private float				deleteWidth, deleteHeight, editWidth, editHeight, controlWidth, controlHeight;
	/**
	 * downTime, downX and downY let ACTION_UP tell a tap (under 500 ms and under 80 px) from a
	 * drag.
	 */
	private long				downTime	= 0;
	private float				downX, downY;

	/**
	 * Draw order follows list order; setFocusSticker moves the focused sticker to the end so it is
	 * drawn on top.
	 */
	private final List<StickerOutline> stickers	= new ArrayList<>();
	/**
	 * -1 means no sticker is focused.
	 */
	private int					focusIndex	= -1;
	/**
	 * The sticker that was focused when the previous gesture ended; tap and edit callbacks fire
	 * only when the current focus equals it, so a first tap just focuses a text sticker and a
	 * second tap opens it.
	 */
	private StickerOutline		lastFocusSticker;

	// When enabled, locked stickers are not drawn
	private boolean				hideFeatureEnabled	= false;
	/**
	 * When false, dispatchTouchEvent consumes every event unhandled and drawStickers leaves out
	 * the handle icons.
	 */
	private boolean				touchEnabled		= true;

	private final int			baseTextSize		= AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_text_size_60sp);
	private final int			smallPadding		= AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_6);
	private final int			tinyPadding			= AppContext.getContext().getResources().getDimensionPixelSize(R.dimen.common_4);
	private final int			maxWidth			= IoUtils.getScreenWidth(AppContext.getContext()) * 2 / 3;
	/**
	 * Scratch points refilled on every isPointInSticker call with the sticker's four mapped
	 * corners; their values only mean something during that call.
	 */
	private final PointF		originPoint			= new PointF();
	private final PointF		cornerRight			= new PointF();
	private final PointF		cornerBottom		= new PointF();
	private final PointF		cornerBottomRight	= new PointF();

	/**
	 * Scratch matrix that drawStickers resets before each selection frame.
	 */
	Matrix						tempMatrix			= new Matrix();

	private SparseArray<Typeface> typefaces;

	private DrawMode			drawMode;
	private Paint				eraserPaint;
	/**
	 * Last point added to drawPath; addPathPoint uses it as the curve control point.
	 */
	private float				lastX, lastY;
	private Path				drawPath			= new Path();
	private final int			textSizeLarge		= (int) (baseTextSize * 1.1F);

	private TextStickerListener	textStickerListener;

	@Nullable
	private OnStickerFocusChangeListener focusChangeListener;
	@Nullable
	private OnDrawViewClickListener clickListener;

	private View			undoView;
	private View			redoView;
	/**
	 * The image being erased; auto clear replaces it outright, and it is stretched to the view
	 * size.
	 */
	private Bitmap			background;

	public DrawView(Context context, AttributeSet attr) {
		super(context, attr);
		// The CLEAR transfer mode makes strokes drawn with this paint remove pixels instead of
		// painting them; round joins and caps give smooth stroke ends, and the width stays at the
		// Paint default of 0 (hairline) until setStrokeWidth is called.
		eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserPaint.setDither(true);
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setStrokeJoin(Paint.Join.ROUND);
		eraserPaint.setStrokeCap(Paint.Cap.ROUND);

		loadIcons();
		initTypefaces();
	}

	private float angleFromCenter(float x,
								  float y) {
		// Angle in degrees of (x, y) around the focused sticker's pivot points[8], points[9], in
		// the range -180 to 180; a point straight right of the pivot gives 0 and one straight
		// below gives 90, since screen y grows downward.
		double cos = x - stickers.get(focusIndex).getPoints()[8];
		double sin = y - stickers.get(focusIndex).getPoints()[9];

		return (float) Math.toDegrees(Math.atan2(sin, cos));
	}

	private void addPathPoint(float x,
							  float y) {
		// Only manual clearing records a path; moves under 4 px on both axes are dropped. Each
		// kept point becomes a quadratic curve with the previous point as control and the midpoint
		// as end: from (10,10) to (20,10) the curve ends at (15,10).
		if (drawMode == DrawMode.MANUAL_CLEAR) {
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= 4.0F || dy >= 4.0F) {
				this.drawPath.quadTo(lastX, lastY,
						(x + lastX) / 2.0F,
						(y + lastY) / 2.0F);
				lastX = x;
				lastY = y;
			}
		}
	}

	private TextStyle buildTextStyle(StickerOutline text) {
		String fontFamily = null;
		try {
			// The font name is looked up from the sticker's getRotation value; an unknown resource
			// leaves the font family null.
			fontFamily = TextStyle.fontResIdToName(text.getRotation());
		} catch (Resources.NotFoundException ignored) {
		}
		String align;
		// START and END map to "start" and "end"; any other gravity, including CENTER, maps to
		// "center".
		align = switch (text.getGravity()) {
			case Gravity.START -> "start";
			case Gravity.END -> "end";
			default -> "center";
		};

		StyledColor textColor = null;
		TextColor colorSpec = text.getAlignment();
		// Kind 1 gives a solid colour and kind 2 a gradient from all listed colours; any other
		// kind leaves the text colour null.
		switch (colorSpec.getKind()) {
			case 1:
				textColor = StyledColor.solidColor(colorToHex(colorSpec.firstColor()));
				break;
			case 2:
				List<String> colors = new ArrayList<>();
				for (int i = 0; i < colorSpec.getColors().length; ++i) {
					colors.add(colorToHex(colorSpec.getColors()[i]));
				}
				textColor = StyledColor.gradientColor(colorSpec.direction, colors);
				break;
		}
		// Sizes are cast to int before conversion, so fractions are dropped; the converted stroke
		// width is then halved.
		float fontSize = TextStyle.spToWeb512Px((int) text.getTextSize());
		float strokeSize = TextStyle.phonePxToWeb512Px((int) text.getAnchor().getWidth()) / 2f;

		String strokeColor = null;
		ColorSpec strokeStyle = text.getAnchor();
		// A stroke colour is exported only for a solid (kind 1) stroke; other kinds keep the width
		// but leave the colour null.
		if (strokeStyle.getKind() == 1) {
			strokeColor = colorToHex(strokeStyle.firstColor());
		}

		StyledColor textBgColor = null;
		BackgroundColor color = text.getDirection();
		// Same kind mapping as the text colour: 1 solid, 2 gradient, anything else null.
		switch (color.getKind()) {
			case 1:
				textBgColor = StyledColor.solidColor(colorToHex(color.firstColor()));
				break;
			case 2:
				List<String> colors = new ArrayList<>();
				for (int i = 0; i < color.getColors().length; ++i) {
					colors.add(colorToHex(color.getColors()[i]));
				}
				textBgColor = StyledColor.gradientColor(color.direction, colors);
				break;

		}

		TextShadow textShadow = null;
		ShadowStyle shadow = text.getShadow();
		if (shadow != null) {
			textShadow = new TextShadow(shadow.offsetX, shadow.offsetY, shadow.blurRadius, colorToHex(shadow.solidColor()));
		}

		TextStyle style = new TextStyle();
		style.setFontSize(fontSize);
		style.setFontFamily(fontFamily);
		style.setAlign(align);
		style.setTextColor(textColor);
		style.setTextBgColor(textBgColor);
		style.setStroke(strokeColor);
		style.setStrokeWidth(strokeSize);
		style.setTextShadow(textShadow);
		return style;
	}

	private String colorToHex(int color) {
		// Masks off alpha and prints six uppercase hex digits, so 0x80FF8000 becomes "#FF8000" and
		// transparency is lost.
		return String.format("#%06X", 0xFFFFFF & color);
	}

	/**
	 * True for an empty list or when no sticker has text; ACTION_UP uses it to decide whether a
	 * tap on empty space goes to clickListener.
	 */
	private boolean hasNoTextStickers() {
		if (stickers.isEmpty()) {
			return true;
		}
		for (StickerOutline it : stickers) {
			if (it.hasText()) {
				return false;
			}
		}
		return true;
	}

	private boolean hitTestControl(float px,
								   float py) {
		// Only the focused sticker has a rotate handle, so with no focus nothing can hit it.
		if (focusIndex < 0 || focusIndex >= stickers.size()) {
			return false;
		}
		// check if even the button was touched
		float x = stickers.get(focusIndex).getPoints()[4];
		float y = stickers.get(focusIndex).getPoints()[5];

		// Control button rect
		RectF rectF = new RectF(x - controlWidth / 2, y - controlHeight / 2, x + controlWidth / 2, y + controlHeight / 2);
		return rectF.contains(px, py);
	}

	/**
	 * Test if the delete button was clicked
	 */
	private boolean hitTestDelete(float px,
								  float py) {
		if (CollectionUtils.isNullOrEmpty(stickers)) {
			return false;
		}
		if (focusIndex < 0 || focusIndex >= CollectionUtils.sizeOf(stickers)) {
			return false;
		}
		// The delete icon is centred on points[0], points[1], matching where drawStickers draws
		// it.
		float x = stickers.get(focusIndex).getPoints()[0];
		float y = stickers.get(focusIndex).getPoints()[1];
		RectF rectF = new RectF(x - deleteWidth / 2, y - deleteHeight / 2, x + deleteWidth / 2, y + deleteHeight / 2);
		return rectF.contains(px, py);
	}

	/**
	 * Test if the edit button was clicked
	 */
	private boolean hitTestEdit(float px,
								float py) {
		if (focusIndex >= stickers.size()) {
			return false;
		}
		if (focusIndex < 0 || focusIndex < 0 || focusIndex >= CollectionUtils.sizeOf(stickers)) {
			return false;
		}
		// check if even the button was touched
		float x = stickers.get(focusIndex).getPoints()[2];
		float y = stickers.get(focusIndex).getPoints()[3];
		RectF rectF = new RectF(x - editWidth / 2, y - editHeight / 2, x + editWidth / 2, y + editHeight / 2);
		return rectF.contains(px, py);
	}

	private void initTypefaces() {
		// Only keys 0 and 2 are filled; SparseArray.get returns null for any other key.
		typefaces = new SparseArray<Typeface>(2);
		typefaces.put(0, Typeface.DEFAULT_BOLD);
		typefaces.put(2, Typeface.create(Typeface.DEFAULT_BOLD, Typeface.ITALIC));
	}

	/**
	 * drawStickers calls this while drawing each selected sticker; it checks the sticker at
	 * focusIndex, not the one being drawn.
	 */
	private boolean isFocusedText() {
		if (CollectionUtils.isNullOrEmpty(stickers)) {
			return false;
		}
		if (focusIndex >= stickers.size()) {
			return false;
		}
		return stickers.get(focusIndex).hasText();
	}

	private boolean isInsideBounds(float deltaX,
								   float deltaY) {
		// Checks that the focused sticker's pivot would stay inside the view after the move, so
		// the whole step is rejected if the pivot would leave while the sticker's edges may still
		// go past the view.
		float newX = deltaX + stickers.get(focusIndex).getPoints()[8];
		float newY = deltaY + stickers.get(focusIndex).getPoints()[9];
		return bounds.contains(newX, newY);
	}

	/**
	 * Maps the bitmap's four corners through the sticker matrix and counts how many edges a ray to
	 * the right of the tap crosses; an odd count means inside. For a 100x50 sticker at the origin,
	 * a tap at (50,25) crosses only the right edge once, so it is inside.
	 */
	private boolean isPointInSticker(float px,
									 float py,
									 StickerOutline sticker) {
		final float[] matrixValues = new float[9];
		sticker.getMatrix().getValues(matrixValues);

		final float x00 = 0f;
		final float y00 = 0f;

		// Multiplies (x, y, 1) by the first two rows of the 3x3 matrix, so the perspective row is
		// left out.
		originPoint.x = x00 * matrixValues[0] + y00 * matrixValues[1] + matrixValues[2];
		originPoint.y = x00 * matrixValues[3] + y00 * matrixValues[4] + matrixValues[5];

		cornerRight.x = sticker.getBitmap().getWidth() * matrixValues[0] + y00 * matrixValues[1] + matrixValues[2];
		cornerRight.y = sticker.getBitmap().getWidth() * matrixValues[3] + y00 * matrixValues[4] + matrixValues[5];

		cornerBottom.x = x00 * matrixValues[0] + sticker.getBitmap().getHeight() * matrixValues[1] + matrixValues[2];
		cornerBottom.y = x00 * matrixValues[3] + sticker.getBitmap().getHeight() * matrixValues[4] + matrixValues[5];

		cornerBottomRight.x = sticker.getBitmap().getWidth() * matrixValues[0] + sticker.getBitmap().getHeight() * matrixValues[1] + matrixValues[2];
		cornerBottomRight.y = sticker.getBitmap().getWidth() * matrixValues[3] + sticker.getBitmap().getHeight() * matrixValues[4] + matrixValues[5];

		final PointF tapPoint = new PointF(px, py);

		final PointF[] rect = new PointF[4];
		rect[0] = originPoint;
		rect[1] = cornerRight;
		rect[2] = cornerBottomRight;
		rect[3] = cornerBottom;

		int intersects = 0;

		for (int i = 0; i < 4; i++) {
			final PointF a = rect[i];
			final PointF b = rect[(i + 1) % 4];

			// Horizontal edges are skipped, and the half-open y range counts a corner shared by
			// two edges only once.
			if ((a.y != b.y) && !(tapPoint.y < Math.min(a.y, b.y)) && !(tapPoint.y >= Math.max(a.y, b.y))) {
				final double xi = (double) (tapPoint.y - a.y) * (b.x - a.x) / (b.y - a.y) + a.x;
				if (xi > tapPoint.x) {
					intersects++;
				}
			}
		}
		return (intersects % 2 == 1);
	}

	private void loadIcons() {
		// Sticker UI
		controlBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_control);
		controlWidth = controlBitmap.getWidth();
		controlHeight = controlBitmap.getHeight();
		deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_delete);
		deleteWidth = deleteBitmap.getWidth();
		deleteHeight = deleteBitmap.getHeight();
		editBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btn_sticker_edit);
		editWidth = editBitmap.getWidth();
		editHeight = editBitmap.getHeight();

		// Drawing text
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The text paint starts at baseTextSize in the accent colour.
		textPaint.setColor(getResources().getColor(R.color.colorAccent));
		textPaint.setTextSize(baseTextSize);
	}

	private void rescaleBackground(int w,
								   int h) {
		// Does nothing before layout (zero size) or without a background; a bitmap set before
		// layout is scaled later by onSizeChanged.
		if (w > 0 && h > 0 && background != null) {
			background = BitmapUtils.scaleExact(background, w, h);
			// Marks the scaled bitmap as having alpha so erased pixels show as transparent.
			background.setHasAlpha(true);
			invalidate();
		}
	}

	private void startStroke(float x, float y) {
		lastX = x;
		lastY = y;
		// Starting a new stroke throws away redo history.
		redoStack.clear();
		if (redoView != null) {
			redoView.setEnabled(false);
		}
		if (drawMode == DrawMode.AUTO_CLEAR) {
			// Each touch-down in AUTO_CLEAR starts its own task, and the coordinates are truncated
			// to ints.
			new AutoClearTask(this).execute((int) x, (int) y);
		} else {
			this.drawPath.moveTo(x, y);
		}
		invalidate();
	}

	private void endStroke() {
		if (drawMode == DrawMode.MANUAL_CLEAR) {
			// Finishes the path at the last accepted point, stores it with the current
			// eraserPaint, and starts a fresh Path so the stored one is not changed by later
			// strokes.
			this.drawPath.lineTo(lastX, lastY);
			undoStack.push(new Pair<Pair<Path, Paint>, Bitmap>(new Pair<>(drawPath, eraserPaint), null));
			this.drawPath = new Path();
			if (undoView != null) {
				undoView.setEnabled(true);
			}
		}
	}

	public void setAction(DrawMode state) {
		// Setting null hands touches to sticker handling in dispatchTouchEvent.
		drawMode = state;
	}

	public void setBitmap(Bitmap bitmap) {
		background = bitmap;
		rescaleBackground(getWidth(), getHeight());
	}

	public Bitmap getCurrentBitmap() {
		return background;
	}

	public void setHideFeatureEnable(boolean hide) {
		this.hideFeatureEnabled = hide;
	}

	public void setIsTouchEnable(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
		// Only enabling forces a redraw; after disabling, the handle icons stay on screen until
		// the next draw.
		if (touchEnabled) {
			postInvalidate();
		}
	}

	public void setOnDrawViewClickListener(@Nullable OnDrawViewClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnStickerMarkFocusChangeListener(@Nullable OnStickerFocusChangeListener listener) {
		this.focusChangeListener = listener;
	}

	public void setOnTextGarroBex(@Nullable TextStickerListener textGarroBex) {
		this.textStickerListener = textGarroBex;
	}

	public void setStrokeWidth(int width) {
		// Replaces the paint with a copy instead of changing it, so strokes already on undoStack
		// keep the width they were drawn with.
		eraserPaint = new Paint(eraserPaint);
		eraserPaint.setStrokeWidth(width);
	}

	private void drawStickers(Canvas canvas) {
		if (stickers.size() <= 0) {
			return;
		}
		for (int i = 0; i < stickers.size(); i++) {
			// Recomputes each sticker's handle points from its corners and matrix on every frame;
			// hit tests and drag checks use the points from the last draw.
			stickers.get(i).getMatrix().mapPoints(stickers.get(i).getPoints(), stickers.get(i).getCorners());
			// Locked stickers are hidden only while hideFeatureEnabled is on; their points are
			// still updated, so they can still be hit.
			if (!hideFeatureEnabled || !stickers.get(i).isLocked()) {
				canvas.drawBitmap(stickers.get(i).getBitmap(), stickers.get(i).getMatrix(), null);
			}
			if (stickers.get(i).isSelected()) {
				// selection frame around the sticker
				if (!hideFeatureEnabled || !stickers.get(i).isLocked()) {
					tempMatrix.reset();
					// Rotates the two opposite corners back by the sticker's rotation around its
					// pivot to get an upright rectangle, then draws it on a canvas rotated forward
					// and rotates the canvas back.
					Region region = getStickerRegion(stickers.get(i));
					tempMatrix.setRotate(-region.getRotation(), stickers.get(i).getPoints()[8], stickers.get(i).getPoints()[9]);
					float[] lt = new float[2];
					lt[0] = stickers.get(i).getPoints()[0];
					lt[1] = stickers.get(i).getPoints()[1];
					float[] rb = new float[2];
					rb[0] = stickers.get(i).getPoints()[4];
					rb[1] = stickers.get(i).getPoints()[5];
					tempMatrix.mapPoints(lt);
					tempMatrix.mapPoints(rb);
					canvas.rotate(region.getRotation(), stickers.get(i).getPoints()[8], stickers.get(i).getPoints()[9]);
					canvas.drawRoundRect(new RectF(lt[0], lt[1], rb[0], rb[1]), IoUtils.dp2px(10.0F), IoUtils.dp2px(10.0F), stickers.get(i).getPaint());
					canvas.rotate(-region.getRotation(), stickers.get(i).getPoints()[8], stickers.get(i).getPoints()[9]);
				}
				if (touchEnabled) {
					canvas.drawBitmap(controlBitmap, stickers.get(i).getPoints()[4] - controlWidth / 2, stickers.get(i).getPoints()[5] - controlHeight / 2, null);
					if (!stickers.get(i).isDeleteHidden()) {
						canvas.drawBitmap(deleteBitmap, stickers.get(i).getPoints()[0] - deleteWidth / 2, stickers.get(i).getPoints()[1] - deleteHeight / 2, null);
					}
					// The edit icon is shown only when the focused sticker has text.
					if (isFocusedText()) {
						canvas.drawBitmap(editBitmap, stickers.get(i).getPoints()[2] - editWidth / 2, stickers.get(i).getPoints()[3] - editHeight / 2, null);
					}
				}
			}
		}
	}

	@Nullable
	public StickerOutline getCurrentFocusStickerMark() {
		// focusIndex is kept within the list by setFocusSticker, so a non-negative value can be
		// read directly.
		if (focusIndex >= 0) {
			return stickers.get(focusIndex);
		}
		return null;
	}

	@Nullable
	public StickerTemplate getTemplate() {
		// Image stickers map to types by number (1 emoji, 2 meme, 3 xmas, 4 meme_online with the
		// style as nickname), and unknown types are skipped; stickers without a StickerBitmap are
		// exported as text with buildTextStyle. Returns null when nothing was exported.
		List<Material> materialList = new ArrayList<>();
		for (int i = 0; i < stickers.size(); ++i) {
			StickerOutline asset = stickers.get(i);
			Region stickerRegion = getStickerRegion(asset);
			StickerBitmap stickerBitmap = asset.getSticker();
			if (stickerBitmap != null) {
				String type = null, nickname = "";
				switch (stickerBitmap.getType()) {
					case 1:
						type = "emoji";
						break;

					case 2:
						type = "meme";
						break;

					case 4:
						type = "meme_online";
						if (!StringUtils.isEmpty(asset.getStyle())) {
							nickname = asset.getStyle();
						}
						break;

					case 3:
						type = "xmas";
						break;
				}
				if (type != null) {
					Material material = new Material(nickname, type, stickerRegion, null, null, stickerBitmap.getUri());
					materialList.add(material);
				}
			} else {
				String text = asset.getText();
				TextStyle textStyle = buildTextStyle(asset);
				Material material = new Material(asset.getStyle(), "text", stickerRegion, text, textStyle, null);
				materialList.add(material);
			}
		}
		if (!materialList.isEmpty()) {
			return new StickerTemplate(materialList);
		}
		return null;
	}

	public ArrayList<String> getTextMarks() {
		// Duplicate texts collapse in the set, the order of the result is not fixed, and null is
		// returned when there is no text at all.
		Set<String> textSet = new HashSet<>();
		for (StickerOutline it : stickers) {
			if (it.hasText()) {
				textSet.add(it.getText());
			}
		}
		return textSet.size() > 0 ? new ArrayList<>(textSet) : null;
	}

	public StickerOutline addStickerBitmap(@NonNull final StickerBitmap sticker, @Nullable String style) {
		Point point = ScreenUtils.getScreenSize(getContext());
		// Kind 2 is used for image stickers, with the screen width passed for both size arguments.
		// The new sticker is focused, but lastFocusSticker is left alone.
		final StickerOutline stickerMark = new StickerOutline(2, sticker.getBitmap(), point.x, point.x);
		stickerMark.setSticker(sticker);
		stickerMark.setStyle(style);
		stickerMark.setSelected(true);
		stickers.add(stickerMark);
		setFocusSticker(stickers.size() - 1);
		postInvalidate();
		return stickerMark;
	}

	// sticker related methods
	public StickerOutline createSticker(Bitmap maxBitmap, String text, TextColor colorSpec, StrokeStyle strokeStyle, BackgroundColor direction, ShadowStyle shadow, float textSize, int textRotation, int gravity) {
		// Kind 1 is used for text stickers, but the sticker is not added to the list;
		// addStickerWithFlag does that.
		Point point = ScreenUtils.getScreenSize(getContext());
		StickerOutline stickerMark = new StickerOutline(1, maxBitmap, point.x, point.x);
		stickerMark.setSelected(true);
		stickerMark.setText(text);
		stickerMark.setAlignment(colorSpec);
		stickerMark.setAnchor(strokeStyle);
		stickerMark.setDirection(direction);
		stickerMark.setShadow(shadow);
		stickerMark.setGravity(gravity);
		stickerMark.setRotation(textRotation);
		stickerMark.setTextSize(textSize);
		Matrix wMatrix = new Matrix();
		// Integer division: with a 1080 px screen and a 301 px bitmap, the offset is 779 / 2 =
		// 389, not 389.5.
		float textYOffset = (point.x - maxBitmap.getHeight()) / 2;
		// Vertically centred in a screen-width square, and placed horizontally by gravity; any
		// gravity other than CENTER, START or END keeps x at 0.
		switch (gravity) {
			case Gravity.CENTER:
				wMatrix.postTranslate((point.x - maxBitmap.getWidth()) / 2, textYOffset);
				break;
			case Gravity.START:
				wMatrix.postTranslate(0, textYOffset);
				break;
			case Gravity.END:
				wMatrix.postTranslate(point.x - maxBitmap.getWidth(), textYOffset);
				break;
		}
		stickerMark.setMatrix(wMatrix);
		return stickerMark;
	}

	public StickerOutline addSticker(Bitmap maxBitmap, String text, TextColor colorSpec, StrokeStyle strokeStyle, BackgroundColor direction, ShadowStyle shadow, float textSize, int textRotation, int gravity, @Nullable String style) {
		return addStickerWithFlag(maxBitmap, text, colorSpec, strokeStyle, direction, shadow, textSize, textRotation, gravity, false, style);
	}

	public StickerOutline addStickerWithFlag(Bitmap maxBitmap, String text, TextColor colorSpec, StrokeStyle strokeStyle, BackgroundColor direction, ShadowStyle shadow, float textSize, int textRotation, int gravity, boolean isSticker, @Nullable String style) {
		StickerOutline newSticker = createSticker(maxBitmap, text, colorSpec, strokeStyle, direction, shadow, textSize, textRotation, gravity);
		newSticker.setStyle(style);
		stickers.add(newSticker);
		setFocusSticker(stickers.size() - 1);
		postInvalidate();
		// A sticker added with isSticker true does not become lastFocusSticker, so a first tap on
		// it only focuses it and does not report a tap.
		if (!isSticker) {
			lastFocusSticker = newSticker;
		}
		return newSticker;
	}

	public StickerOutline updateSticker(Bitmap maxBitmap, int index, String text, TextColor colorSpec,
				  StrokeStyle strokeStyle, BackgroundColor direction, ShadowStyle shadow, float textSize, int textRotation,
				  int gravity, @Nullable String style) {
		// An index out of range returns null and changes nothing.
		if (index < stickers.size() && index >= 0) {
			StickerOutline sticker = stickers.get(index);
			// Clears the lock that notifyTextStickerEdit set during editing.
			sticker.setLocked(false);
			// Recycles the old bitmap before swapping, so the caller must not still need it; the
			// matrix is kept, which keeps position, rotation and scale.
			BitmapUtils.recycleAll(sticker.getBitmap());
			sticker.setStyle(style);
			sticker.setBitmap(maxBitmap);
			sticker.updateSize();
			sticker.setText(text);
			sticker.setAlignment(colorSpec);
			sticker.setAnchor(strokeStyle);
			sticker.setDirection(direction);
			sticker.setShadow(shadow);
			sticker.setGravity(gravity);
			sticker.setRotation(textRotation);
			sticker.setTextSize(textSize);
			postInvalidate();
			return sticker;
		}
		return null;
	}

	public void clearStickerFocus() {
		setFocusSticker(-1);
		invalidate();
	}

	public void deselectSticker(int index) {
		// Clears the locked flag set by notifyTextStickerEdit so the sticker draws again while
		// hideFeatureEnabled is on.
		stickers.get(index).setLocked(false);
		postInvalidate();
	}

	public void removeFocusedSticker() {
		// Needs a valid focusIndex; afterwards the last sticker, which is the top one, becomes
		// focused, and an empty list reports loss of focus.
		stickers.remove(focusIndex);
		setFocusSticker(stickers.size() - 1);
		invalidate();
	}

	public void resetTouchState() {
		// Same reset as ACTION_CANCEL, and it also drops focus and lastFocusSticker.
		if (focusIndex >= 0) {
			stickers.get(focusIndex).setEditing(false);
		}
		lastTouchX = 0;
		lastTouchY = 0;
		isRotating = false;
		isDragging = false;
		isDeleteTouched = false;
		isEditTouched = false;
		setFocusSticker(-1);
		lastFocusSticker = null;
		invalidate();
	}

	public int getStickerMarkSize() {
		return stickers.size();
	}

	public void editFocusedText() {
		notifyTextStickerEdit();
	}

	// Draws the sticker with drawing text and image
	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		// Nothing is drawn without a background, stickers included; stored paths are replayed in
		// push order and bitmap snapshot entries are skipped.
		super.onDraw(canvas);
		canvas.save();
		if (background != null) {
			canvas.drawBitmap(background, 0, 0, null);
			for (Pair<Pair<Path, Paint>, Bitmap> it : undoStack) {
				if (it.first != null) {
					canvas.drawPath(it.first.first, it.first.second);
				}
			}
			if (this.drawMode == DrawMode.MANUAL_CLEAR) {
				canvas.drawPath(drawPath, eraserPaint);
			}
			drawStickers(canvas);
		}
		canvas.restore();
	}

	private void notifyTextStickerEdit() {
		// Needs a valid focusIndex. Locking the sticker hides it during editing when
		// hideFeatureEnabled is on.
		StickerOutline mark = stickers.get(focusIndex);
		if (textStickerListener != null && mark.isSelected() && mark.hasText() && lastFocusSticker == mark) {
			mark.setLocked(true);
			postInvalidate();
			textStickerListener.onTextStickerEdit(focusIndex, mark.getText(), mark.getAlignment(), mark.getAnchor(), mark.getDirection(), mark.getShadow(), mark.getTextSize(), mark.getRotation(), mark.getGravity(), mark.getStyle());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rescaleBackground(w, h);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only reached through super.dispatchTouchEvent, which happens when drawMode is non-null;
		// other actions, such as extra pointers, fall through to super.
		if (background != null && this.drawMode != DrawMode.ZOOM) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startStroke(event.getX(), event.getY());
					return true;

				case MotionEvent.ACTION_MOVE:
					addPathPoint(event.getX(), event.getY());
					invalidate();
					return true;

				case MotionEvent.ACTION_UP:
					endStroke();
					invalidate();
					return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Remove focus from other stickers and add the select tag on current sticker
	 *
	 * @param index index of the touched sticker, or -1 to clear the focus
	 */
	private void setFocusSticker(int index) {
		// With no stickers, only a previously set focus is cleared and reported.
		if (stickers.isEmpty()) {
			if (focusIndex >= 0) {
				int oldFocusIndex = focusIndex;
				focusIndex = -1;
				if (focusChangeListener != null) {
					focusChangeListener.onStickerFocusChanged(oldFocusIndex, null, -1, null);
				}
			}
			return;
		}
		// The old index is captured before the list is reordered.
		int oldFocusIndex = focusIndex;
		StickerOutline oldFocusSticker = null;
		if (focusIndex >= 0 && focusIndex < stickers.size()) {
			oldFocusSticker = stickers.get(focusIndex);
		}
		int newFocusIndex = -1;
		// An index of -1 or out of range deselects every sticker and leaves no focus.
		for (int i = 0; i < stickers.size(); i++) {
			if (i == index) {
				stickers.get(i).setSelected(true);
				newFocusIndex = i;
			} else {
				stickers.get(i).setSelected(false);
			}
		}
		// Moves the chosen sticker to the end so it draws on top and is hit-tested first; with
		// [A,B,C] and index 0, the list becomes [B,C,A] and focusIndex is 2.
		if (newFocusIndex >= 0) {
			StickerOutline s = stickers.remove(newFocusIndex);
			stickers.add(s);
			focusIndex = stickers.indexOf(s);
		} else {
			focusIndex = -1;
		}
		StickerOutline newFocusSticker = null;
		if (focusIndex >= 0 && focusIndex < stickers.size()) {
			newFocusSticker = stickers.get(focusIndex);
		}
		if (oldFocusIndex != focusIndex || oldFocusSticker != newFocusSticker) {
			if (focusChangeListener != null) {
				focusChangeListener.onStickerFocusChanged(oldFocusIndex, oldFocusSticker, focusIndex, newFocusSticker);
			}
		}
	}

	public int indexOfSticker(@Nullable StickerOutline mark) {
		if (mark == null) {
			return -1;
		}
		return stickers.indexOf(mark);
	}

	private boolean selectStickerAt(float px,
									float py) {
		// check if we can find a sticker mark under user's finger
		for (int i = stickers.size() - 1; i >= 0; i--) {
			if (isPointInSticker(px, py, stickers.get(i))) {
				setFocusSticker(i);
				return true;
			}
		}
		setFocusSticker(-1);
		lastFocusSticker = null;
		return false;
	}

	private StickerOutline getFocusSticker() {
		// Returns the first sticker marked selected; setFocusSticker leaves at most one sticker
		// selected.
		for (StickerOutline it : stickers) {
			if (it.isSelected()) {
				return it;
			}
		}
		return null;
	}

	private float getDistanceToCenter(float px,
									  float py) {
		return (float) ScreenUtils.distance(px, py,
				stickers.get(focusIndex).getPoints()[8],
				stickers.get(focusIndex).getPoints()[9]);
	}

	private float getRotationDelta(MotionEvent e) {
		// The difference can jump across the -180/180 line, but the rotation still comes out
		// right; moving from 170 to -170 gives -340, the same turn as +20.
		float angle1 = angleFromCenter(lastTouchX, lastTouchY);
		float angle2 = angleFromCenter(e.getX(), e.getY());
		return angle2 - angle1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With touch disabled every event is consumed without any handling.
		if (!touchEnabled) {
			return true;
		}
		// Any draw mode uses normal dispatch, so touches go to onTouchEvent for erasing.
		if (this.drawMode != null) {
			return super.dispatchTouchEvent(event);
		}
		if (bounds == null) {
			// Captured from the measured size on the first sticker touch and not updated after
			// that.
			bounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
		}
		float px = event.getX();
		float py = event.getY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				if (focusIndex >= 0) {
					stickers.get(focusIndex).setEditing(true);
				}
				// Precedence on touch-down is rotate handle, then delete, then edit, then picking
				// a sticker under the finger.
				if (hitTestControl(px, py)) {
					isRotating = true;
					lastTouchX = px;
					lastTouchY = py;
					// With the finger 110 px from the pivot and the corner 100 px away, the offset
					// is 10, so the first move gives a scale ratio near 1.
					touchDistanceOffset = getDistanceToCenter(px, py) - getDistanceToCenter(stickers.get(focusIndex).getPoints()[0], stickers.get(focusIndex).getPoints()[1]);
				} else if (hitTestDelete(px, py) && !stickers.get(focusIndex).isDeleteHidden()) {
					isDeleteTouched = true;
				} else if (hitTestEdit(px, py)) {
					isEditTouched = true;
				} else {
					if (selectStickerAt(px, py)) {
						lastTouchX = px;
						lastTouchY = py;
						downX = px;
						downY = py;
						isDragging = true;
					}
					invalidate();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (focusIndex >= 0) {
					stickers.get(focusIndex).setEditing(true);
				}
				if (isRotating && focusIndex >= 0) {
					// handle rotation and scaling
					stickers.get(focusIndex).getMatrix().postRotate(getRotationDelta(event), stickers.get(focusIndex).getPoints()[8], stickers.get(focusIndex).getPoints()[9]);
					float x = getDistanceToCenter(stickers.get(focusIndex).getPoints()[0], stickers.get(focusIndex).getPoints()[1]);
					float y = getDistanceToCenter(px, py);
					y -= touchDistanceOffset;
					double val = Math.sqrt((x - y) * (x - y));
					if (val > 0.0) {
						// Ratio of the adjusted finger distance to the current corner distance:
						// with the corner at 100 and the finger at 160 minus an offset of 10, diff
						// is 1.5, taking a scale of 1 to 1.5.
						float diff = y / x;
						float newScale = stickers.get(focusIndex).getScale() * diff;
						if (newScale >= 0.5F && newScale <= 5.0F) {
							stickers.get(focusIndex).getMatrix().postScale(diff, diff, stickers.get(focusIndex).getPoints()[8], stickers.get(focusIndex).getPoints()[9]);
							stickers.get(focusIndex).setScale(newScale);
						}
					}
					invalidate();
					lastTouchX = px;
					lastTouchY = py;
					return true;
				}
				if (isDragging) {
					// deltaY holds the horizontal step and deltaX the vertical one; both are
					// passed on in x, y order.
					float deltaY = px - lastTouchX;
					float deltaX = py - lastTouchY;
					isRotating = false;
					// Steps of 2 px or less are not applied and lastTouch is kept, so they add up
					// until a later move goes past the threshold.
					if (Math.sqrt(deltaY * deltaY + deltaX * deltaX) > 2.0 && isInsideBounds(deltaY, deltaX)) {
						stickers.get(focusIndex).getMatrix().postTranslate(deltaY, deltaX);
						postInvalidate();
						lastTouchX = px;
						lastTouchY = py;
					}
					return true;
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (focusIndex >= 0 && stickers.size() > 0) {
					stickers.get(focusIndex).setEditing(false);
				}
				// Delete needs both the touch-down and the touch-up on the delete icon.
				if (hitTestDelete(px, py) && isDeleteTouched && stickers.size() > 0) {
					removeFocusedSticker();
				} else if (hitTestEdit(px, py) && isEditTouched && stickers.size() > 0) {
					notifyTextStickerEdit();
				} else if (isDragging && focusIndex >= 0 && System.currentTimeMillis() - downTime < 500 && Math.abs(downX - px) < 80 && Math.abs(downY - py) < 80 && stickers.size() > 0) {
					StickerOutline mark = stickers.get(focusIndex);
					if (textStickerListener != null && mark.isSelected() && mark.hasText() && lastFocusSticker == mark) {
						postInvalidate();
						textStickerListener.onTextStickerTap(focusIndex, mark.getText(), mark.getAlignment(), mark.getAnchor(), mark.getDirection(), mark.getShadow(), mark.getTextSize(), mark.getRotation(), mark.getGravity(), mark.getStyle());
					}
				} else if (hasNoTextStickers() && !selectStickerAt(px, py)) {
					// 这是在没有文本时，点击了其他区域，那么取消所有的聚焦
					if (clickListener != null) {
						clickListener.onClick();
					}
				}
				// Records what is focused now, so the next tap on the same text sticker can be
				// reported.
				lastFocusSticker = getFocusSticker();
				invalidate();
				// fall through to reset the touch state
			case MotionEvent.ACTION_CANCEL:
				// ACTION_UP falls through to here, so both end of gesture and cancel clear the
				// drag, rotate and button flags.
				if (focusIndex >= 0) {
					stickers.get(focusIndex).setEditing(false);
				}
				lastTouchX = 0;
				lastTouchY = 0;
				isRotating = false;
				isDragging = false;
				isDeleteTouched = false;
				isEditTouched = false;
				invalidate();
				return true;
		}
		return true;
	}

	public Region getStickerRegion(StickerOutline sticker) {
		Matrix matrix = sticker.getMatrix();
		float[] m = new float[9];
		matrix.getValues(m);
		float dens = IoUtils.getScreenWidth(getContext());
		// Scales the pivot into a 512-unit-wide space; on a 1080 px screen, a pivot x of 540
		// becomes 270.
		final float scale = 512f / dens;
		float x = sticker.getPoints()[8] * scale;
		float y = sticker.getPoints()[9] * scale;
		float rotate = 0;

		float scaleX = m[0];
		float scaleY = m[3];
		// Length of the matrix's mapped x axis, which is the sticker's scale when no skew is
		// applied.
		float sizeX = (float) Math.sqrt(scaleX * scaleX + scaleY * scaleY);

		float rX = m[0];
		float rY = m[1];
		// For a rotation of t, m[1] is -sin t, so this gives -t in degrees, rounded to a whole
		// degree.
		double radX = Math.atan2(rY, rX);
		radX = radX * (180 / Math.PI);
		rotate = Math.round(radX);

		// Turns the result into a clockwise angle from 0 to 359: a 30 degree turn gives 30, and
		// -30 gives 330.
		if (rotate < 0) {
			rotate = -rotate;
		} else if (rotate > 0) {
			rotate = 360 - rotate;
		}
		return new Region(x, y, sizeX, rotate);
	}
}
