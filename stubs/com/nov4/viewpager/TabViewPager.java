// Stand-in for the tab-indicator library's pager (com.nov4.viewpager, not in the tree): a plain
// androidx ViewPager that the app wall's TabPagerBinder fills.
package com.nov4.viewpager;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
    }
}
