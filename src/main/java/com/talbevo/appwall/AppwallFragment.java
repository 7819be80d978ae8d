/*
 * Embeds the same three-tab appwall as AppwallActivity inside a host activity, without the header:
 * a vertical layout with a tab strip above a pager whose pages are CategoryFragments. onCreateView
 * builds the views and captures the application context; onActivityCreated then calls refreshUI to
 * bind strip and pager and install the adapter, and tells the listener onShow. Unlike the
 * activity, the listener is an instance field passed through the constructor, and onDestroy
 * reports onClose and then clears it.
 */
package com.talbevo.appwall;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbevo.appwall.view.AppwallStyle;

public class AppwallFragment extends  Fragment{

    slidebar.ColorSlideBar scrollBar;
    private indicator.TabStripView tabStrip;
    private Context context;
    public ShowAppwallListener listener;
    /**
     * Takes the listener directly; the lint suppression covers the non-default constructor.
     */
    @SuppressLint("ValidFragment")
    public AppwallFragment(ShowAppwallListener listener){
        super();
        this.listener=listener;
    }

    /**
     * Used when the framework re-creates the fragment; the listener then stays null and no
     * callbacks fire.
     */
    public AppwallFragment() {

    }

    public class TabAdapter extends indicator.TabPagerBinder.FragmentTabAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            CategoryFragment f = new CategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_AD_CATEGORY", position);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            return 0;
        }

        public int getCount() {
            return TAB_TITLE.length;
        }

        public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // context is set in onCreateView, so tab views can only be built after that has
                // run.
                convertView = new TextView(context);
                ((TextView) convertView).setTextColor(AppwallStyle.getUnselectedTextColor());
                ((TextView) convertView).setTextSize(AppwallStyle.getTabTextSize());
                ((TextView) convertView).setGravity(Gravity.CENTER);
                convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
            ((TextView) convertView).setText(Localizer.getString(TAB_TITLE[position]));
            return convertView;
        }
    }

    public static final String[] TAB_TITLE = { "featured", "games", "tools" };

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Stored for getTabView and refreshUI, which both run later.
        context = getActivity().getApplicationContext();
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        tabStrip = new indicator.TabStripView(context, null);

        android.widget.LinearLayout.LayoutParams tabparams = new android.widget.LinearLayout.LayoutParams(-1, AppwallStyle.getTabHeight());

        tabStrip.setLayoutParams(tabparams);
        tabStrip.setId(AppwallStyle.getTabStripId());

        pager = new com.nov4.viewpager.TabViewPager(context);
        android.widget.LinearLayout.LayoutParams pagerParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        pager.setLayoutParams(pagerParams);
        pager.setId(AppwallStyle.getPagerId());



        ll.addView(tabStrip);
        ll.addView(pager);

        return ll;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        // refreshUI runs here, after onCreateView, so tabStrip, pager and context already exist.
        refreshUI();
        if (listener != null) {
            listener.onShow();
        }
        super.onActivityCreated(savedInstanceState);
    }

    com.nov4.viewpager.TabViewPager pager;

    @Override
    public void onDestroy() {
        if (listener != null) {
            listener.onClose();
        }
        listener = null;
        super.onDestroy();
    }

    /**
     * Each call creates a fresh scroll bar, binder and adapter; it needs onCreateView to have run
     * first.
     */
    public void refreshUI() {
        scrollBar = new slidebar.ColorSlideBar(context, AppwallStyle.getSlideBarColor(), 6);
        tabStrip.setScrollBar(scrollBar);
        tabStrip.setOnTransitionListener(new ui.TextColorTransition().setColors(AppwallStyle.getSelectedTextColor(), AppwallStyle.getUnselectedTextColor()));
        tabStrip.setBackgroundColor(AppwallStyle.getTabBackgroundColor());
        // Three tabs with a limit of 2 keep all pages alive.
        pager.setOffscreenPageLimit(2);
        indicator.TabPagerBinder strip = new indicator.TabPagerBinder(tabStrip, pager);
        tabStrip.setSplitAuto(true);
        strip.setOnPageChangeListener(new indicator.TabPagerBinder.OnPageChangeListener() {
            @Override
            public void onPageChange(int previousItem, int currentItem) {
            }

        });
        strip.setAdapter(new TabAdapter(getFragmentManager()));
    }

}
