/*
 * The static start builds the launch intent with the style and process extras. onCreate sets the
 * layout, pads the container below the status bar when enabled, attaches or reuses the fragment,
 * logs an open event and preloads an ad.
 */
package com.bratelio.sticker.moudle.maker.obtenia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrolin.common.utils.IoUtils;
import com.style.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.util.StatusBarUtil;

import app.ad2.AdConfig;
import app.content.PageActivity;
import ad.manager.AdManager;
import analytics2.EventTracker;

/**
 * Hosts ObteniaMakerFragment in R.id.maker_layout and passes the launch extras on to it as
 * fragment arguments.
 */
public class ObteniaMakerActivity extends PageActivity {

	private final String pageTag = "ObteniaDetailA";
	private ObteniaMakerFragment fragment;

	private void showMakerFragment() {
		// After recreation the FragmentManager has already restored the fragment in maker_layout.
		// It is reused rather than replaced, keeping the arguments from the first launch.
		if (getSupportFragmentManager().findFragmentById(R.id.maker_layout) instanceof ObteniaMakerFragment) {
			fragment = (ObteniaMakerFragment) getSupportFragmentManager().findFragmentById(R.id.maker_layout);
			return;
		}
		fragment = new ObteniaMakerFragment();
		Intent i = getIntent();
		if (i != null) {
			Bundle args = new Bundle();
			// portal is copied only when non-empty. anim_text_style defaults to 0, and process is
			// put even when the extra is missing, in which case it is null.
			String dynamicStyleID = i.getStringExtra("portal");
			int animTextStyle = i.getIntExtra("anim_text_style", 0);
			ToolsMakerProcess process = i.getParcelableExtra("process");
			if (!TextUtils.isEmpty(dynamicStyleID)) {
				args.putString("portal", dynamicStyleID);
			}
			args.putInt("anim_text_style", animTextStyle);
			args.putParcelable("process", process);
			fragment.setArguments(args);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.maker_layout, fragment);
		ft.commit();
	}

	private void setupContentView() {
		if (StatusBarUtil.isEnabled()) {
			View container = findViewById(R.id.maker_layout);
			// Top padding equal to the status bar height keeps the fragment's content below the
			// bar.
			container.setPadding(0, IoUtils.getStatusBarHeight(this), 0, 0);
		}
		showMakerFragment();
	}

	@Deprecated
	public static void start(@Nullable Context c, int animTextStyle, @NonNull ToolsMakerProcess process) {
		if (c == null) {
			return;
		}
		Intent intent = new Intent(c, ObteniaMakerActivity.class);
		intent.putExtra("anim_text_style", animTextStyle);
		if (!(c instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("process", process);
		ContextCompat.startActivity(c, intent, null);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anim_text_detail);
		setupContentView();
		Intent intent = getIntent();
		String portal = intent.getStringExtra("portal");
		if (!TextUtils.isEmpty(portal)) {
		}
		EventTracker.logEvent("Obtenia_Maker_Open");
		// Starts loading the ad for the "atb1" slot before it is needed.
		AdManager.getInstance().preload(AdConfig.getAdInfo("atb1"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
