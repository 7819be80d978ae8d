/*
 * Decodes the photo named by "photo_url" through the content resolver once the view exists.
 * exportResult reads the bitmap and caption, then hands drawing and PNG writing to
 * ThreadUtils.runInBackground and delivers the result through ThreadUtils.runOnUi. The static
 * drawCaption is shared with the meme editor.
 */
package com.bratelio.sticker.editor.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.style.sticker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.util.ThreadUtils;
import app.util2.Logger;

/**
 * Editing step of PhotoEditorActivity: the photo under "photo_url" with a caption typed over it.
 * exportResult draws the caption onto the photo and hands back the written image (null when the
 * photo cannot be read) and its tags.
 */
public class PhotoEditFragment extends Fragment {

    /**
     * uri is null when there was no photo or the PNG could not be written; this fragment always
     * passes an empty tag list.
     */
    public interface ExportCallback {
        void onExported(Uri uri, ArrayList<String> tags);
    }

    private Bitmap photo;
    private EditText caption;

    public boolean handleBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        caption = view.findViewById(R.id.edit_caption);
        ImageView preview = view.findViewById(R.id.edit_photo);
        // Without this argument nothing is loaded, photo stays null, and a later export reports a
        // null uri.
        String photoUrl = getArguments() == null ? null : getArguments().getString("photo_url");
        if (photoUrl == null) {
            return;
        }
        // An undecodable stream gives a null bitmap and an empty preview, while a failure to open
        // is only logged.
        try (InputStream in = requireContext().getContentResolver().openInputStream(Uri.parse(photoUrl))) {
            photo = BitmapFactory.decodeStream(in);
            preview.setImageBitmap(photo);
        } catch (Exception e) {
            Logger.error("PhotoEditFragment", e);
        }
    }

    public void exportResult(ExportCallback callback) {
        // The bitmap and caption text are read before the task is handed off, so the task touches
        // no views.
        final Bitmap source = photo;
        final String text = caption.getText().toString();
        final File out = new File(requireContext().getCacheDir(), "photo_edit_" + System.currentTimeMillis() + ".png");
        ThreadUtils.runInBackground(() -> {
            Uri result = null;
            if (source != null) {
                Bitmap edited = drawCaption(source, text, 0.9f);
                try (FileOutputStream os = new FileOutputStream(out)) {
                    edited.compress(Bitmap.CompressFormat.PNG, 100, os);
                    result = Uri.fromFile(out);
                } catch (Exception e) {
                    Logger.error("PhotoEditFragment", e);
                }
            }
            final Uri exported = result;
            // This is posted whether or not a file was written, so the callback runs once per
            // export.
            ThreadUtils.runOnUi(() -> callback.onExported(exported, new ArrayList<>()));
        });
    }

    /**
     * A copy of the photo with the text centred across it, white with a black outline, its
     * baseline at yFraction of the height; blank text gives a plain copy.
     */
    public static Bitmap drawCaption(Bitmap source, String text, float yFraction) {
        // The copy is a mutable ARGB_8888 bitmap, since Canvas needs a mutable one, and the
        // caller's bitmap is left unchanged.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size scales with the image: an 800 px high image gives 100 px text and a 10 px
        // outline stroke. The text is drawn as one line with no wrapping.
        paint.setTextSize(bitmap.getHeight() / 8f);
        paint.setFakeBoldText(true);
        float x = bitmap.getWidth() / 2f;
        float y = bitmap.getHeight() * yFraction;
        // The stroke comes before the fill: the white fill drawn second covers the inner half of
        // the black stroke, leaving a black rim around each glyph.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 10f);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
