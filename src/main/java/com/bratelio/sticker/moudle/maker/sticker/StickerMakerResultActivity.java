/*
 * Shows a bitmap that an earlier screen stored in AppContext under the "bitmap_key" extra and
 * saves it as a sticker when the save button is tapped. A missing extra, or an object that is not
 * a Bitmap, shows a toast and closes the screen.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.pack.VallaNixActivity;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import app.AppContext;
import app.content.PageActivity;
import sticker.helper.LocalStickerHelper;
import app.util2.Logger;
import app.util.BitmapUtils;
import file.FileUtils;
import app.util.ToastUtils;

public class StickerMakerResultActivity extends PageActivity {

    /**
     * Scales the bitmap with fitTo512, compresses it at quality 100 and writes
     * "sticker_maker_<uuid>.webp" as an app file with empty sticker info, then opens the pack list
     * and finishes. On any failure the error is logged and the screen stays open; the scaled
     * bitmap is recycled in both cases.
     */
    private void saveSticker(Bitmap bitmap, View v) {
        Bitmap cacheView = null;
        try {
            cacheView = BitmapUtils.fitTo512(bitmap);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            BitmapUtils.compress(cacheView, os, 100.0F);
            String fileName = "sticker_maker_" + UUID.randomUUID() + ".webp";
            FileUtils.writeAppFile(fileName, os.toByteArray());
            LocalStickerHelper.saveEmptyStickerInfo(fileName);
            VallaNixActivity.start(this);
            finish();
        } catch (Throwable e) {
            Logger.exception("StickerMakerResultActivity", e);
        } finally {
            BitmapUtils.recycleAll(cacheView);
        }
    }
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker_result);
        ImageView ivPreview = findViewById(R.id.preview);
        if (getIntent() == null || !getIntent().hasExtra("bitmap_key")) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Object obj = AppContext.getObject(getIntent().getStringExtra("bitmap_key"));
        if (!(obj instanceof Bitmap)) {
            ToastUtils.showShortRes(this, R.string.choose_failed);
            finish();
            return;
        }
        Bitmap bitmap = (Bitmap) obj;
        ivPreview.setImageBitmap(bitmap);
        findViewById(R.id.sticker_save_btn).setOnClickListener((v) -> {
            saveSticker(bitmap, v);
        });
    }
}
