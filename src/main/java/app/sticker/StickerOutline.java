/*
 * Holds the state of one sticker on an editing canvas: its bitmap, the Matrix that positions it, a
 * dashed outline Paint, text and style settings, and selection, lock and edit flags. The
 * constructor centres the bitmap in the given area and records its unmapped corner and centre
 * coordinates. After setBitmap, updateSize must run so that size, corners and centring follow the
 * new bitmap. Most other members are plain accessors with no checks.
 */
package app.sticker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.Nullable;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.moudle.maker.StickerBitmap;

import sticker.style.BackgroundColor;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;

public class StickerOutline {

    // 当前pc图片的宽高
    private Bitmap bitmap;
    /**
     * This is the size the corners were computed from; after setBitmap it keeps the old bitmap's
     * size until updateSize runs.
     */
    private float width;
    private float height;
    /**
     * Only the constructor sets this, since there is no setter.
     */
    private int layer;
    private boolean selected;
    private Paint paint;
    /**
     * Five x,y pairs in bitmap pixels, not mapped by the matrix: top-left, top-right,
     * bottom-right, bottom-left, then centre.
     */
    private float[] corners;// 图片四边与中心点的坐标

    private Matrix matrix;

    /**
     * Same length as corners; getPoints returns this array itself, so writes through it change
     * this object.
     */
    private float[] points = new float[10];

    private float scale = 1;


    @Nullable
    private StickerBitmap sticker;
    private String style; // "no_style" 视为无样式

    // 文字相关逻辑操作
    private String text = null;
    private TextColor alignment = TextColor.BLACK3;
    private StrokeStyle anchor = StrokeStyle.DEFAULT;
    private BackgroundColor direction = BackgroundColor.NONE;

    private ShadowStyle shadow = null;
    private float textSize = 52;

    private int rotation = 0;

    private int gravity = Gravity.END;


    private boolean locked = false;
    private boolean editing = false;


    /**
     * The translation centres the bitmap in a scaleW by scaleH area using integer division, so
     * scaleW 1081 and width 100 give 981 / 2 = 490; it goes negative when the bitmap is larger
     * than the area.
     */
    public StickerOutline(int inLayer, Bitmap inBitmap, int scaleW, int scaleH) {
        bitmap = inBitmap;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(IoUtils.dpToPx(1));
        paint.setColor(Color.parseColor("#F2F2F2"));
        // Dashes of 16 px drawn, then 6 px gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{16, 6}, 0));

        matrix = new Matrix();
        matrix.postTranslate((scaleW - inBitmap.getWidth()) / 2, (scaleH - inBitmap.getHeight()) / 2);

        float w = inBitmap.getWidth();
        float h = inBitmap.getHeight();
        width = w;
        height = h;
        layer = inLayer;
        corners = new float[]{0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
    }

    public String getStyle() {
        // Null, empty and "no_style" all return "", so callers see a single form for "no style".
        if (TextUtils.equals("no_style", style) || TextUtils.isEmpty(style)) {
            return "";
        }
        return style;
    }

    public void updateSize() {// 图片尺寸发生变化 重新计算
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        // Shifts by half the size change before width and height are overwritten; with no scale or
        // rotation in the matrix this keeps the centre in place, e.g. going from 200 to 100 wide
        // moves it 50 px right.
        matrix.postTranslate((width - w) / 2, (height - h) / 2);
        width = w;
        height = h;
        corners = new float[]{0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
    }


    public void setLocked(boolean lock) {
        locked = lock;
    }

    public void setEditing(boolean ed) {
        editing = ed;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSticker(@Nullable StickerBitmap bitmap) {
        sticker = bitmap;
    }

    public void setStyle(String txtStyle) {
        style = txtStyle;
    }

    public void setDirection(BackgroundColor dire) {
        direction = dire;
    }

    public void setAlignment(TextColor align) {
        alignment = align;
    }

    public void setText(String txt) {
        text = txt;
    }

    public void setShadow(ShadowStyle sh) {
        shadow = sh;
    }

    public void setAnchor(StrokeStyle ank) {
        anchor = ank;
    }

    public void setRotation(int rotatio) {
        rotation = rotatio;
    }

    /**
     * Replaces the reference, so later updateSize and getMatrix calls act on the passed object.
     */
    public void setMatrix(Matrix matri) {
        matrix = matri;
    }

    public int getGravity() {
        return gravity;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public float getTextSize() {
        return textSize;
    }

    public float[] getPoints() {
        return points;
    }

    public float[] getCorners() {
        return corners;
    }

    public float getScale() {
        return scale;
    }

    @Nullable
    public StickerBitmap getSticker() {
        return sticker;
    }

    public BackgroundColor getDirection() {
        return direction;
    }

    public TextColor getAlignment() {
        return alignment;
    }

    public String getText() {
        return text;
    }

    public ShadowStyle getShadow() {  // 可为null
        return shadow;
    }

    public StrokeStyle getAnchor() {
        return anchor;
    }

    public int getLayer() {
        return layer;
    }

    public int getRotation() {
        return rotation;
    }

    public Paint getPaint() {
        return paint;
    }

    public Matrix getMatrix() {
        // Returns the live matrix, not a copy, so changes made by the caller alter this sticker's
        // transform.
        return matrix;
    }

    public boolean isSelected() {
        return selected;
    }

    /** A locked sticker cannot be removed, so its delete handle is not drawn. */
    public boolean isDeleteHidden() {
        return locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEditing() {
        return editing;
    }

    public boolean hasText() {
        // True only for non-null, non-empty text.
        return !TextUtils.isEmpty(text);
    }

    public void setGravity(int gr){
        gravity = gr;
    }

    public void setBitmap(Bitmap bt) {
        // Leaves width, height and corners unchanged; call updateSize afterwards.
        bitmap = bt;

    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public void setTextSize(float font) {
        textSize = font;
    }
}
