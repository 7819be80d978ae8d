package com.bratelio.sticker.editor.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.anim.AnimMakerActivity;
import com.bratelio.sticker.widgets.CustomTitleBar;

import appcontext.AppContextHolder;

import app.core.BaseActivity;

import app.analytics3.Analytics;

import ui.titlebar.TitleBar;

public class PhotoCutActivity extends BaseActivity {

    private String photoUrl;
    private PhotoCutFragment cutFragment;
    private TitleBar.TextAction doneButton;

    private void setupCutFragment() {
        cutFragment = new PhotoCutFragment();
        Bundle bundle = new Bundle();
        // The "photo_url" key matches the extra read in onCreate. photoUrl is passed on even when
        // it is null because the extra was missing.
        bundle.putString("photo_url", photoUrl);
        cutFragment.setArguments(bundle);
        cutFragment.setCutListener(new PhotoCutFragment.CutListener() {
            @Override
            public void onCutResult(Uri uri) {
                // without a cut result the original photo is passed on
                if (uri == null) {
                    AnimMakerActivity.start(PhotoCutActivity.this, "file://" + cutFragment.getSourceFile().toString());
                } else {
                    AnimMakerActivity.start(PhotoCutActivity.this, "file://" + uri.toString());
                }
            }

            @Override
            public void onCutStart() {
                // doneButton is set in setupTitleBar, which init runs first, so this null check
                // matters only if callbacks arrive before init.
                if (doneButton != null) {
                    doneButton.getTextView().setEnabled(false);
                }
            }

            @Override
            public void onCutEnd() {
                if (doneButton != null) {
                    doneButton.getTextView().setEnabled(true);
                }
            }
        });

        // replace removes any fragment already in fragment_content. commit is asynchronous, so the
        // fragment attaches after this method returns.
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.fragment_content, cutFragment);
        tx.commit();
    }

    private void setupTitleBar() {
        // The action stays in doneButton so the cut callbacks can disable and re-enable its text
        // view.
        doneButton = new TitleBar.TextAction(this, getString(R.string.next));
        doneButton.setTextColor(getResources().getColor(R.color.colorAccent));
        doneButton.getTextView().getPaint().setFakeBoldText(true);
        // The right action skips the cut. The back action is wired to onNextClick, which only
        // calls onBackPressed.
        doneButton.setOnClickListener(this::onSkipClick);
        final CustomTitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.Config config = new TitleBar.Config.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .backListener(this::onNextClick)
                .rightAction(doneButton)
                .backIcon(R.drawable.thin_back)
                .showBack(true)
                .build();
        titleBar.setConfig(config);
        titleBar.setTitle(getString(R.string.editor_cut_out));
    }

    private void init() {
        // The title bar is built before the fragment, so doneButton exists when the listener first
        // needs it.
        setupTitleBar();
        setupCutFragment();
    }

    /**
     * The skip is logged even when no fragment exists. The source file is passed on without any
     * cut.
     */
    private void onSkipClick(View v) {
        Analytics.logEvent(AppContextHolder.getContext(), "PhotoCut", "Skip");
        if (cutFragment == null) {
            return;
        }
        AnimMakerActivity.start(this, "file://" + cutFragment.getSourceFile().toString());
    }

    private void onNextClick(View v) {
        onBackPressed();
    }

    /**
     * Exceptions are swallowed, so a null uri throws inside the try and nothing opens.
     */
    public static void start(Activity activity, Uri uri) {
        try {
            Intent intent = new Intent(activity, PhotoCutActivity.class);
            // Uses the same "photo_url" key that onCreate reads back.
            intent.putExtra("photo_url", uri.toString());
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        if (cutFragment != null) {
            // A true result means the fragment consumed the back press, and the activity stays
            // open.
            if (cutFragment.handleBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because both findViewById(R.id.title_bar) and the
        // fragment container come from activity_common.
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        photoUrl = intent.getStringExtra("photo_url");

        init();

        // The Open event is logged only after the title bar and fragment are set up.
        Analytics.logEvent(AppContextHolder.getContext(), "PhotoCut", "Open");
    }
}
