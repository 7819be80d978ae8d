/*
 * Builds its own container in code instead of a layout, and puts SubjectMakerFragment into it on
 * first creation.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.style.sticker.R;

import app.core.BaseActivity;
import app.sticker.chooser.SubjectMakerFragment;

/**
 * Hosts SubjectMakerFragment, the text-on-template sticker maker opened from the pack editor.
 */
public class SubjectMakerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout fragmentContainer = new FrameLayout(this);
        fragmentContainer.setId(R.id.fragment_content);
        fragmentContainer.setFitsSystemWindows(true);
        setContentView(fragmentContainer);
        // After recreation, the fragment manager restores the fragment into the container with the
        // same id, so it is added only once. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, new SubjectMakerFragment())
                    .commitNow();
        }
    }
}
