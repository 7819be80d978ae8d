/*
 * Decodes the template image from the template's original URL in a task given to
 * ThreadUtils.runInBackground, then shows it; Done stays disabled until a bitmap has loaded.
 * onDone stacks two captions on that bitmap, writes a PNG to the cache folder and starts the save
 * step with the template id and the file URI.
 */
package com.bratelio.sticker.editor.meme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.editor.photo.PhotoEditFragment;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.style.sticker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import app.AppContext;
import app.util.ThreadUtils;
import app.util2.Logger;

/**
 * Meme editing step of MemeEditorActivity: the template stored under "meme_template" with a top
 * and a bottom line typed over it. onDone draws the lines onto the template and opens the save
 * step with the written image.
 */
public class MemeEditorFragment extends Fragment {

    private OnlineSticker template;
    private Bitmap image;
    private EditText topText;
    private EditText bottomText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meme_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topText = view.findViewById(R.id.meme_top_text);
        bottomText = view.findViewById(R.id.meme_bottom_text);
        ImageView preview = view.findViewById(R.id.meme_template);
        // The template is read from the AppContext store under this key; both the image URL and
        // onDone's template id come from it.
        template = (OnlineSticker) AppContext.get("meme_template");
        MemeEditorActivity activity = (MemeEditorActivity) requireActivity();
        activity.setDoneEnabled(false);
        ThreadUtils.runInBackground(() -> {
            Bitmap bitmap = null;
            // URL.openStream reads remote addresses and also file: URLs such as the bundled
            // default template's. Any failure is only logged and leaves the bitmap null.
            try (InputStream in = new URL(template.getOriginal()).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Logger.error("MemeEditorFragment", e);
            }
            final Bitmap loaded = bitmap;
            ThreadUtils.runOnUi(() -> {
                // image is set even when loading failed, so onDone then returns without doing
                // anything. The preview and Done are touched only while the fragment is still
                // added.
                image = loaded;
                if (loaded != null && isAdded()) {
                    preview.setImageBitmap(loaded);
                    activity.setDoneEnabled(true);
                }
            });
        });
    }

    public void onDone() {
        if (image == null) {
            return;
        }
        // The baselines sit at 20% and 92% of the height: for a 500 px image that is 100 px and
        // 460 px, with 62.5 px text. The bottom line is drawn on the copy that already carries the
        // top one.
        Bitmap meme = PhotoEditFragment.drawCaption(image, topText.getText().toString(), 0.2f);
        meme = PhotoEditFragment.drawCaption(meme, bottomText.getText().toString(), 0.92f);
        File out = new File(requireContext().getCacheDir(), "meme_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            meme.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            Logger.error("MemeEditorFragment", e);
            return;
        }
        MemeSaveActivity.start(requireActivity(), template.getTemplateId(), Uri.fromFile(out).toString(), new ArrayList<>());
    }
}
