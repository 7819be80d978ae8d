/*
 * Hosts the sticker chooser. onCreate reads portal, type and maker process from the intent, places
 * a StickerChooserFragment in maker_layout with those three values as arguments, and logs a
 * per-type open event. It also asks for the write-storage permission on each creation, and the
 * answer is not acted on.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import analytics2.EventTracker;
import app.content.PageActivity;
import app.sticker.chooser.StickerChooserFragment;
import app.analytics3.AnalyticsParams;

public class StickerEditorChooserActivity extends PageActivity {
    private String portal;
    private int type;
    private ToolsMakerProcess process;

    /**
     * registerForActivityResult has to be called before the activity is started, so the launcher
     * is created as a field while the activity is constructed.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> onPermissionResult(isGranted)
    );

    private void showChooserFragment() {
        Fragment fragment = new StickerChooserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("portal", portal);
        bundle.putInt("type", type);
        bundle.putParcelable("process", process);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.maker_layout, fragment);
        transaction.commit();
        // Type 0 logs the meme open event and any other type the mask one, both with the portal.
        if (type == 0) {
            EventTracker.logEventWithParams("MEME_Choose_Open", new AnalyticsParams().addPortal(portal));
        } else {
            EventTracker.logEventWithParams("Mask_Choose_Open", new AnalyticsParams().addPortal(portal));
        }
    }

    @Deprecated
    public static void startChooser(Context context, @Nullable String portal, int type, @NonNull ToolsMakerProcess process) {
        Intent intent = new Intent(context, StickerEditorChooserActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("type", type);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker);
        portal = getIntent().getStringExtra("portal");
        type = getIntent().getIntExtra("type", 0);
        process = (ToolsMakerProcess) getIntent().getParcelableExtra("process");
        setStatusBarLight(false);
        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added and the open event logged only on first creation.
        if (savedInstanceState == null) {
            showChooserFragment();
        }

        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // The permission result is not used.
    private static void onPermissionResult(Boolean isGranted) {
    }
}
