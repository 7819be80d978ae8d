package app.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.style.sticker.R;

/**
 * The DIY editor's save progress: the bar stays indeterminate until the encoder reports frames
 * (updateProgress), and showError puts the failure's message in place of the count and lets the
 * user close the dialog.
 */
public class ProgressDialog extends DialogFragment {
    private ProgressBar progressBar;
    private TextView progressText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_anim_maker_progress, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        progressText = view.findViewById(R.id.progress_text);
        return view;
    }

    /** Frame progress of the encoder: progress of total frames done. */
    public void updateProgress(int total, int progress) {
        if (progressBar == null || total <= 0) {
            return;
        }
        progressBar.setIndeterminate(false);
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        progressText.setText(progress + "/" + total);
    }

    public void showError(String message) {
        setCancelable(true);
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        progressText.setText(message);
    }
}
