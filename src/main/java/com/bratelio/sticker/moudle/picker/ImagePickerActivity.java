/*
 * Shows an image picker: onCreate sets the layout, then puts a picker fragment for the default
 * directory into its container.
 */
package com.bratelio.sticker.moudle.picker;

import android.os.Bundle;

import com.style.sticker.R;

import app.pick.ui.ImagePickerFragment;

import app.core.BaseActivity;

public class ImagePickerActivity extends BaseActivity {

    private final String tag = "ImagePickerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        showPickerFragment();
    }

    private void showPickerFragment() {
        ImagePickerFragment fragment = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_DIR);

        // commitNow applies the replace at once, so the fragment is attached before onCreate
        // returns.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitNow();
    }
}
