/*
 * Turns the photo in the arguments into a sticker stored in the app's files on a background
 * thread. Back on the main thread, it places EditorSaveFragment in save_container with that one
 * sticker name, the tags, a single template id when one is given, the classification (default
 * "photo") and the portal. The arguments are read once, when the view is created. A restored
 * fragment that already holds a child in the container skips the whole step, so the save screen is
 * not rebuilt and the sticker is not stored again.
 */
package maker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveFragment;
import com.style.sticker.R;

import java.util.ArrayList;

import app.util.StringUtils;
import app.util.ThreadUtils;
import photoeditor.PhotoSaveEditorContentKt;

/**
 * Save step for a finished photo ("photo_url"): the photo becomes a sticker in the app's files,
 * then the sticker save screen (EditorSaveFragment) takes it with its "photo_tags", "portal" and
 * "template_id".
 */
public class StickerSaveFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_save, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both conditions are needed. After recreation the child fragment manager restores the
        // save screen itself, but a recreation that came before the save finished has saved state
        // and no child, and then the save runs again.
        if (savedInstanceState != null && getChildFragmentManager().findFragmentById(R.id.save_container) != null) {
            return;
        }
        Bundle args = requireArguments();
        String photoUrl = args.getString("photo_url");
        ArrayList<String> tags = args.getStringArrayList("photo_tags");
        String portal = args.getString("portal", "");
        String templateId = args.getString("template_id");
        // The application context is captured so the background task keeps no reference to the
        // fragment's activity, which may be gone by the time the save ends.
        Context context = requireContext().getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            String name = photoUrl == null ? null : PhotoSaveEditorContentKt.savePhotoSticker(context, photoUrl);
            ThreadUtils.runOnUi(() -> {
                // A null name (no photo_url, or a save that returned null) leaves the empty layout
                // in place. isAdded() stops the transaction when the fragment was removed during
                // the save.
                if (name == null || !isAdded()) {
                    return;
                }
                ArrayList<String> data = new ArrayList<>();
                data.add(name);
                ArrayList<String> templateIds = new ArrayList<>();
                // A blank template id gives an empty list rather than a list holding one blank
                // entry.
                if (!StringUtils.isBlank(templateId)) {
                    templateIds.add(templateId);
                }
                EditorSaveFragment save = EditorSaveFragment.Companion.newInstance(data,
                        tags == null ? new ArrayList<>() : tags, templateIds, args.getString("classification", "photo"), portal,
                        null, null, null, ToolsMakerProcess.create());
                // commitAllowingStateLoss lets the replace go through even when the save finishes
                // after the host's state was saved.
                getChildFragmentManager().beginTransaction().replace(R.id.save_container, save).commitAllowingStateLoss();
            });
        });
    }
}
