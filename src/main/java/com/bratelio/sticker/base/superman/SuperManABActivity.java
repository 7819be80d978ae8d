/*
 * Builds a debug screen that lists every AbConfig value as a row holding its title and a
 * three-choice spinner. Each spinner opens on the long stored under "super_man:" plus the config
 * key, shifted up by one, and each choice the user makes is shifted down by one and handed to
 * DebugUtils.setAbOverride. The title bar's back click closes the screen only once two seconds
 * have passed since the activity object was created.
 */
package com.bratelio.sticker.base.superman;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.style.sticker.R;
import com.bratelio.sticker.data.config.AbConfig;
import com.bratelio.sticker.widgets.CustomTitleBar;

import ui.titlebar.TitleBar;
import app.core.BaseActivity;
import app.util.DebugUtils;
import prefs.Preferences;

public class SuperManABActivity extends BaseActivity {
    /**
     * Set when the instance is constructed, before onCreate, and exitIfNotDoubleBack measures its
     * two-second window from this moment.
     */
    private long startTime = System.currentTimeMillis();

    private void setupSpinner(AppCompatSpinner spinner, String[] items, int selected, SelectionListener listener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is the index into items and is passed on unchanged, so the caller's
                // lambda does the mapping to an override value.
                listener.onSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    interface SelectionListener {
        void onSelected(int position);
    }

    // Spinner index 0 ("By Config") maps to -1, "A" to 0 and "B" to 1.
    private static void applyConfigSelection(AbConfig abConfig, int selectedIndex) {
        long override = selectedIndex - 1L;
        DebugUtils.setAbOverride(abConfig, override);
    }

    // Back clicks within the first two seconds after opening are ignored.
    private void exitIfNotDoubleBack() {
        long now = System.currentTimeMillis();
        if (now - startTime < 2000) {
            return;
        }
        finish();
    }

    private void bindConfigSpinner(AppCompatSpinner spinner, AbConfig abConfig) {
        // The default of -1 makes a config with no stored value open on index 0, "By Config".
        long override = Preferences.getInstance().getLong("super_man:" + abConfig.getKey(), -1L);
        String[] spinnerAry = new String[]{"By Config", "A", "B"};
        // Adding one reverses the shift in applyConfigSelection, so a stored 0 opens on "A" at
        // index 1 and a stored 1 opens on "B" at index 2.
        setupSpinner(spinner, spinnerAry, (int) override + 1, selectedIndex -> {
            applyConfigSelection(abConfig, selectedIndex);
        });
    }

    private void initTitleBar() {
        CustomTitleBar mTitleBar = findViewById(R.id.main_title);
        // The back arrow's click goes through onBackClicked, so the two-second rule applies to it.
        mTitleBar.setConfig(new TitleBar.TitleConfig.Builder()
                .backgroundColor(getResources().getColor(R.color.titlebar_bg))
                .titleColor(getResources().getColor(R.color.titlebar_title_color))
                .clickListener(this::onBackClicked)
                .navIconRes(R.drawable.back)
                .showBack(true)
                .build());
        mTitleBar.setTitle("AB Test Config");
    }

    private void populateConfigs() {
        LinearLayout container = findViewById(R.id.ll_ab_configs);
        for (AbConfig config : AbConfig.values()) {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_superman_ab_item, null, false);
            ((TextView) itemView.findViewById(R.id.title)).setText(config.getTitle());
            // Each row gets its own spinner bound to its own config, so a choice in one row
            // changes only that config's override.
            bindConfigSpinner((AppCompatSpinner) itemView.findViewById(R.id.spinner), config);
            container.addView(itemView);
        }
    }

    private void onBackClicked(View view) {
        exitIfNotDoubleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first because initTitleBar and populateConfigs look up their
        // views with findViewById, which finds nothing before the layout exists.
        setContentView(R.layout.activity_superman_ab);
        initTitleBar();
        populateConfigs();
    }
}
