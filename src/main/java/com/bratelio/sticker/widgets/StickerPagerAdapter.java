package com.bratelio.sticker.widgets;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.base.BaseFragment;

import java.util.List;

/** Pager adapter over the caller's list of fragments (changes show after notifyDataSetChanged), one page each, only the current page resumed. */
public class StickerPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public StickerPagerAdapter(@NonNull FragmentManager fm, @NonNull List<? extends Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        @SuppressWarnings("unchecked")
        List<Fragment> list = (List<Fragment>) fragments;
        this.fragments = list;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** The page's title: a BaseFragment's title (the tab text of TabLayout.setupWithViewPager). */
    @Override
    public CharSequence getPageTitle(int position) {
        Fragment fragment = fragments.get(position);
        return fragment instanceof BaseFragment ? ((BaseFragment) fragment).getTitle() : null;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
