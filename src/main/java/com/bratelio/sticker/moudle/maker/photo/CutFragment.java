/*
 * Runs a picked photo through ML Kit subject segmentation in the background and shows the result.
 * onViewCreated reads the "photo_url" argument and starts cutPhoto, which brackets the work with
 * onProcessingStart and onProcessingEnd on the listener. The background task fills sourcePath and
 * cutFile, and the done button later reads cutFile to report the result. The listener has to be
 * set before the view is created to hear the processing callbacks.
 */
package com.bratelio.sticker.moudle.maker.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;
import com.style.sticker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import app.util.ThreadUtils;
import app.util2.Logger;
import file.FileUtils;

/**
 * Cut-out step of PhotoCutActivity: the photo under "photo_url" is cut to its subject as soon as
 * it loads, the cut-out is shown, and its button hands the cut file on through the listener.
 */
public class CutFragment extends Fragment {

    public interface CutFragmentListener {
        void onCutResult(Uri cuteUri);

        void onProcessingStart();

        void onProcessingEnd();
    }

    private CutFragmentListener cutListener;
    private File sourcePath;
    private File cutFile;
    private ImageView preview;

    public void setCutListener(CutFragmentListener cutListener) {
        this.cutListener = cutListener;
    }

    /** The photo as a local file (a content uri is copied first); null until it has loaded. */
    public File getSourcePath() {
        return sourcePath;
    }

    /**
     * Returns false, so the host always handles back itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_cut, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preview = view.findViewById(R.id.cut_preview);
        view.findViewById(R.id.cut_done).setOnClickListener(v -> {
            if (cutListener != null) {
                // Builds the uri from the plain file path; the listener gets null when the cut
                // failed or has not finished yet.
                cutListener.onCutResult(cutFile == null ? null : Uri.parse(cutFile.getPath()));
            }
        });
        cutPhoto(getArguments() == null ? null : getArguments().getString("photo_url"));
    }

    private void cutPhoto(String photoUrl) {
        // With no photo url, neither processing callback fires.
        if (photoUrl == null) {
            return;
        }
        if (cutListener != null) {
            cutListener.onProcessingStart();
        }
        File cacheDir = requireContext().getCacheDir();
        ThreadUtils.runInBackground(() -> {
            Bitmap cut = null;
            try {
                Uri uri = Uri.parse(photoUrl);
                // A file uri is read in place. Any other scheme, such as content, is copied into
                // the cache under a timestamped name so the decoder and getSourcePath have a real
                // file.
                if ("file".equals(uri.getScheme())) {
                    sourcePath = new File(uri.getPath());
                } else {
                    sourcePath = new File(cacheDir, "cut_source_" + System.currentTimeMillis());
                    try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                        FileUtils.writeStream(sourcePath.getPath(), in);
                    }
                }
                Bitmap photo = BitmapFactory.decodeFile(sourcePath.getPath());
                SubjectSegmenter segmenter = SubjectSegmentation.getClient(
                        new SubjectSegmenterOptions.Builder().enableForegroundBitmap().build());
                try {
                    // Tasks.await blocks this background thread until segmentation ends. Rotation
                    // 0 takes the bitmap as upright, and the foreground bitmap is the subject with
                    // a transparent background.
                    cut = Tasks.await(segmenter.process(InputImage.fromBitmap(photo, 0))).getForegroundBitmap();
                } finally {
                    // The segmenter is closed whether or not processing threw.
                    segmenter.close();
                }
                if (cut != null) {
                    File out = new File(cacheDir, "cut_" + System.currentTimeMillis() + ".png");
                    try (FileOutputStream os = new FileOutputStream(out)) {
                        // PNG keeps the transparency of the cut-out, and cutFile is set only after
                        // the file is fully written.
                        cut.compress(Bitmap.CompressFormat.PNG, 100, os);
                    }
                    cutFile = out;
                }
            } catch (Exception e) {
                // Any failure is only logged, so the UI step below still runs and onProcessingEnd
                // is always delivered.
                Logger.error("CutFragment", e);
            }
            // Copied to a final local because the lambda cannot capture the reassigned cut.
            final Bitmap shown = cut;
            ThreadUtils.runOnUi(() -> {
                if (shown != null && preview != null) {
                    preview.setImageBitmap(shown);
                }
                if (cutListener != null) {
                    cutListener.onProcessingEnd();
                }
            });
        });
    }
}
