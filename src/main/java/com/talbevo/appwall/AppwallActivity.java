/*
 * Builds the full-screen appwall in code: a header, a tab strip and a swipeable pager stacked
 * vertically, where each of the three tabs hosts a CategoryFragment told its category index.
 * onCreate creates the views, sets them as content, fills the header's logo and title, then calls
 * setupTabs, which binds strip and pager through TabPagerBinder and installs the adapter. The
 * static listener is shared by every instance: it hears onShow once the screen is built and
 * onClose on destroy, after which it is cleared.
 */
package com.talbevo.appwall;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevo.appwall.view.AppwallHeader;
import com.talbevo.appwall.view.AppwallStyle;
import com.talbevo.image.SketchImageView;
import com.quantum.mvc.model.ActivitySetup;

public class AppwallActivity extends Activity {

	slidebar.ColorSlideBar scrollBar;
	private indicator.TabStripView tabStrip;
	com.nov4.viewpager.TabViewPager pager;

	/**
	 * Static so it can be set before the activity starts; onDestroy nulls it, so it must be set
	 * again for each opening.
	 */
	public static ShowAppwallListener listener;

	public class TabAdapter extends indicator.TabPagerBinder.FragmentTabAdapter {

		public TabAdapter(FragmentManager fm) {
			super(fm);
		}


		public Fragment getFragmentForPage(int position) {
			CategoryFragment f = new CategoryFragment();
			Bundle bundle = new Bundle();
			// The tab position becomes the category index: 0 featured, 1 games, 2 tools, in
			// tabTitles order.
			bundle.putInt("KEY_AD_CATEGORY",position);
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getItemPosition(Object object) {
			return 1;
		}

		public int getCount() {
			return tabTitles.length;
		}

		public View getTabView(int position, View convertView, ViewGroup container) {
			// Styling happens only when a new TextView is made; a reused view keeps its style and
			// just gets new text below.
			if (convertView == null) {
				convertView = new TextView(getApplicationContext());
				((TextView) convertView).setTextColor(AppwallStyle.getUnselectedTextColor());
				((TextView) convertView).setTextSize(AppwallStyle.getTabTextSize());
				((TextView) convertView).setGravity(Gravity.CENTER);
				convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			((TextView) convertView).setText(Localizer.getString(tabTitles[position]));
			return convertView;
		}
	}

	public static final String[] tabTitles = { "featured", "games", "tools" };

	/**
	 * Needs tabStrip and pager already built by onCreate, or the first calls throw
	 * NullPointerException.
	 */
	public void setupTabs() {

		scrollBar = new slidebar.ColorSlideBar(this, AppwallStyle.getSlideBarColor(),6);
		tabStrip.setScrollBar(scrollBar);
		tabStrip.setOnTransitionListener(new ui.TextColorTransition().setColors(AppwallStyle.getSelectedTextColor(), AppwallStyle.getUnselectedTextColor()));
		tabStrip.setBackgroundColor(AppwallStyle.getTabBackgroundColor());

		// With three tabs, a limit of 2 keeps every page alive: from tab 0 both tab 1 and tab 2
		// stay within reach.
		pager.setOffscreenPageLimit(2);

		indicator.TabPagerBinder strip = new indicator.TabPagerBinder(tabStrip, pager);
		tabStrip.setSplitAuto(true);
		strip.setOnPageChangeListener(new indicator.TabPagerBinder.OnPageChangeListener() {

			@Override
			public void onPageChange(int previousItem, int currentItem) {

			}

		});
		// The adapter goes in last, after the strip is styled and bound to the pager.
		strip.setAdapter(new TabAdapter(getFragmentManager()));
	}

	public void onBackPressed() {
		super.onBackPressed();
		// A zero exit resource means no close animation was configured, so the default transition
		// stays.
		if (TalbeVoAppwall.closeExit != 0) {
			overridePendingTransition(TalbeVoAppwall.closeEnter, TalbeVoAppwall.closeExit);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivitySetup.apply(AppwallActivity.this);

		LinearLayout ll = new LinearLayout(getApplicationContext());
		ll.setFitsSystemWindows(true);

		ll.setOrientation(LinearLayout.VERTICAL);

		tabStrip = new indicator.TabStripView(getApplicationContext(), null);
		LinearLayout.LayoutParams tabparams = new LinearLayout.LayoutParams(-1, AppwallStyle.getTabHeight());
		tabStrip.setLayoutParams(tabparams);
		tabStrip.setId(AppwallStyle.getTabStripId());


		pager = new com.nov4.viewpager.TabViewPager(getApplicationContext());
		LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		pager.setLayoutParams(pagerParams);
		pager.setId(AppwallStyle.getPagerId());

		ll.addView(AppwallHeader.create(AppwallActivity.this));
		ll.addView(tabStrip);
		ll.addView(pager);

		AppwallActivity.this.setContentView(ll);


		// These lookups rely on AppwallHeader.create having added views with the logo, back and
		// title ids; a missing id makes findViewById return null and the next call fail.
		SketchImageView iv = (SketchImageView)ll.findViewById(AppwallStyle.logoViewId);
		// Shows an inline PNG passed as a data URI.
		iv.displayImage("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABIAAAAgCAYAAAAffCjxAAAAAXNSR0IArs4c6QAAAYlJREFUSA2tlklLBDEQhXs8ieg4g8tt5uDZBXfB8/i/3XADYa6eBDfcmV/QfjVYoUinSTI9BY9U0vVeKkmnultlWRYNbA1uB9y3GgiJwBnogZNChCZAF84VUBtOItKGfakKtF9gkCu0BOnGiLzhb4IiR2gewrkR+cU/FBFBqtAKwbdA7RlnAzi+c+yg58/Rt5mM6O97MdGMViHcAbVKJjyILm2WIHs6sie7SvTbuqXJ6VwDtVecbVAXH1zaAgSbyXdMRCbwZ+h4Iu/0DyQwBhvgv/afkLdiAvpchRYZsMsRkSMNSmlF6Bg8ALVHnB7QSZLaGUpAyPKL1P/MoaW5e5SSnU1bNtu+Ox/0xzc7V0hERcxuuhx/5V6FhG1G6k/lhVQxv4C9kEX2FVGx0KXdCS1LxpRU1/pl5AnSekisTsCOS2G7AGojnD1gY6IZabBkZkttJTMNTGml+NvMfui7ypAiYGOWIdvPkRS88UfABqX6U/lA6mT+dRo2+YnoUjZOQR8MmghJ+XG/NX/ppSgNaZq8HgAAAABJRU5ErkJggg==");


		findViewById(AppwallStyle.backViewId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView tv = (TextView) ll.findViewById(AppwallStyle.titleViewId);

		tv.setText(Localizer.getString("market"));

		setupTabs();


		// Fired only after the content and tabs exist.
		if (listener != null) {
			listener.onShow();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing after onClose means each assigned listener hears close at most once.
		if (listener != null) {
			listener.onClose();
		}
		listener = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

}
