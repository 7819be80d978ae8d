/*
 * Turns each material of a sticker template into a sticker on the fragment's DrawView, on the UI
 * thread. Emoji are drawn into a bitmap, "xmas" and "meme" images are decoded from assets, and all
 * three are added at once. Text goes through addStyledText and arrives 50 ms later, and
 * "meme_online" images are loaded asynchronously through MaterialMemeCallback. Every sticker
 * carries the template's style id and is fitted to its material's region.
 */
package app.gallery;

import task.UiTask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import app.sticker.StickerOutline;
import app.util.ImageLoader;

import com.calrolin.common.utils.IoUtils;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerBitmap;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.moudle.maker.TextStyle;

import sticker.style.BackgroundColor;
import sticker.style.ShadowStyle;
import sticker.style.StrokeStyle;
import sticker.style.TextColor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class TemplateMaterialTask extends UiTask {
    final AnimMakerFragment fragment;
    final StickerTemplate template;
    final String styleId;

    TemplateMaterialTask(AnimMakerFragment fragment, StickerTemplate template, String styleId) {
        this.fragment = fragment;
        this.template = template;
        this.styleId = styleId;
    }

    @Override
    public void run() {
        List<Material> materials = template.getMaterials();
        // A template without materials adds nothing.
        if (materials == null || materials.isEmpty()) {
            return;
        }
        for (Material material : materials) {
            String type = material.getMaterial();
            // Unknown types are skipped; a null type makes the string switch throw a
            // NullPointerException.
            switch (type) {
                case "emoji": {
                    String emoji = material.getUri();
                    if (TextUtils.isEmpty(emoji)) {
                        break;
                    }
                    // The emoji is drawn centered on a 170 by 170 bitmap at 44 dp. The baseline is
                    // half the height minus the mean of descent and ascent; for example, ascent
                    // -100 and descent 30 give 85 + 35 = 120.
                    Bitmap bitmap = Bitmap.createBitmap(170, 170, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(IoUtils.dpToPx(44.0F));
                    canvas.drawText(emoji, canvas.getWidth() / 2, (int) (canvas.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2.0F), paint);
                    // Emoji stickers use type 1 and the emoji text as their key.
                    StickerBitmap stickerBitmap = new StickerBitmap(1, emoji, bitmap);
                    StickerOutline mark = fragment.drawView.addStickerBitmap(stickerBitmap, styleId);
                    fragment.fitStickerToRegion(material.getRegion(), mark, false);
                    break;
                }
                case "xmas": {
                    String uri = material.getUri();
                    if (uri == null) {
                        break;
                    }
                    try {
                        // "xmas" images are asset paths decoded as type-3 stickers; an asset that
                        // cannot be opened is skipped.
                        try (InputStream is = fragment.getResources().getAssets().open(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            StickerBitmap stickerBitmap = new StickerBitmap(3, uri, bitmap);
                            StickerOutline mark = fragment.drawView.addStickerBitmap(stickerBitmap, styleId);
                            fragment.fitStickerToRegion(material.getRegion(), mark, false);
                        }
                    } catch (IOException ignore) {
                    }
                    break;
                }
                case "text": {
                    String text = material.getText();
                    TextStyle style = material.getTextStyle();
                    if (TextUtils.isEmpty(text) || style == null) {
                        break;
                    }
                    // The text sticker is added by the callback after the render delay, so it
                    // lands after the emoji and asset stickers of the same template.
                    fragment.addStyledText(text, style, (s, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity) -> {
                        addTextSticker(styleId, material, s, text1, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity);
                    });
                    break;
                }
                case "meme": {
                    String uri = material.getUri();
                    if (uri == null) {
                        break;
                    }
                    try {
                        try (InputStream is = fragment.getResources().getAssets().open(uri)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            // "meme" images are asset paths decoded as type-2 stickers; an asset
                            // that cannot be opened is skipped.
                            StickerBitmap stickerBitmap = new StickerBitmap(2, uri, bitmap);
                            StickerOutline mark = fragment.drawView.addStickerBitmap(stickerBitmap, styleId);
                            fragment.fitStickerToRegion(material.getRegion(), mark, false);
                        }
                    } catch (IOException ignore) {
                    }
                    break;
                }
                case "meme_online": {
                    // The break inside the try still leaves the switch. Any exception thrown while
                    // starting the load is swallowed, so the material adds nothing.
                    try {
                        String uri = material.getUri();
                        if (uri == null) {
                            break;
                        }
                        ImageLoader.fetchBitmap(uri, new MaterialMemeCallback(this, uri, material));
                    } catch (Throwable ignore) {
                    }
                    break;
                }
            }
        }
    }

    /**
     * Adds the rendered text through addStickerWithFlag with the flag set to true and the
     * template's style id, then fits it to the material's region without delay.
     */
    private void addTextSticker(String styleId, Material material, Bitmap s, String text, TextColor textColor, StrokeStyle strokeStyle, BackgroundColor bgColor, ShadowStyle shadow, float size, int fontResId, int gravity) {
        StickerOutline mark = fragment.drawView.addStickerWithFlag(s, text, textColor, strokeStyle, bgColor, shadow, size, fontResId, gravity, true, styleId);
        fragment.fitStickerToRegion(material.getRegion(), mark, false);
    }

}
