/*
 * Hosts TextFragment as the text-making screen. start packs text, portal and process into the
 * Intent. onCreate inflates the layout, pads it below the status bar, copies those extras into the
 * fragment's arguments, and logs an open event. A missing portal is logged as "Unknown".
 */
package com.bratelio.sticker.moudle.maker.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.util.StatusBarUtil;

import analytics2.EventTracker;
import app.analytics3.AnalyticsParams;
import app.content.PageActivity;
import app.maker.textchoose.TextFragment;

/**
 * 文本制作
 */
public class TextMakerActivity extends PageActivity {

    /**
     * Returns silently for a null context. Text is added only when non-empty, while portal is
     * always put, even if null. NEW_TASK is added for a non-Activity context, which Android needs
     * to start an activity from outside an activity.
     */
    @Deprecated
    public static void start(@Nullable Context context, @Nullable String text, @Nullable String portal, @NonNull ToolsMakerProcess process) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TextMakerActivity.class);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra("text", text);
        }
        intent.putExtra("portal", portal);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("process", process);

        ContextCompat.startActivity(context, intent, null);
    }


    /**
     * Copies the Intent extras into a new Bundle for the fragment, skipping an empty portal or
     * text; process is put even when it is null. When the Intent is null the fragment gets no
     * arguments at all.
     */
    private void showMakerFragment() {
        Fragment maker = new TextFragment();
        Bundle bundle;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = new Bundle();
            String portal = intent.getStringExtra("portal");
            String text = intent.getStringExtra("text");
            ToolsMakerProcess process = intent.getParcelableExtra("process");
            if (!TextUtils.isEmpty(portal)) {
                bundle.putString("portal", portal);
            }
            if (!TextUtils.isEmpty(text)) {
                bundle.putString("text", text);
            }
            bundle.putParcelable("process", process);

            maker.setArguments(bundle);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in maker_layout; commit is asynchronous, so the
        // fragment is attached after this method returns.
        transaction.replace(R.id.maker_layout, maker);
        transaction.commit();
    }

    private void setupLayout() {
        // In translucent mode the content would sit under the status bar, so the container is
        // padded down by the status bar height.
        if (StatusBarUtil.isTranslucent()) {
            findViewById(R.id.maker_layout).setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
        }

        showMakerFragment();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupLayout, which looks up maker_layout by id.
        setContentView(R.layout.activity_text_maker);

        setupLayout();

        String portal = getIntent().getStringExtra("portal");
        if (TextUtils.isEmpty(portal)) {
            portal = "Unknown";
        }

        EventTracker.logEventWithParams("TextMaker_Open",
                new AnalyticsParams()
                        .addPortal(portal));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
