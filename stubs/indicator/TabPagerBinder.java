// Stand-in for the tab-indicator library's binder (package indicator, not in the tree): ties a
// TabStripView to a ViewPager; its FragmentTabAdapter pages framework (android.app) fragments and
// gives each page's tab view.
package indicator;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class TabPagerBinder {

    public interface OnPageChangeListener {
        void onPageChange(int previousItem, int currentItem);
    }

    public abstract static class FragmentTabAdapter extends PagerAdapter {
        private final FragmentManager fm;
        private FragmentTransaction transaction;

        public FragmentTabAdapter(FragmentManager fm) {
            this.fm = fm;
        }

        public abstract Fragment getFragmentForPage(int position);

        public abstract View getTabView(int position, View convertView, ViewGroup container);

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            String tag = "tab:" + container.getId() + ":" + position;
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = getFragmentForPage(position);
                transaction().add(container.getId(), fragment, tag);
            } else {
                transaction().attach(fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            transaction().detach((Fragment) object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fm.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return ((Fragment) object).getView() == view;
        }

        private FragmentTransaction transaction() {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            return transaction;
        }
    }

    private final TabStripView strip;
    private final ViewPager pager;
    private OnPageChangeListener listener;
    private int current;

    public TabPagerBinder(TabStripView strip, ViewPager pager) {
        this.strip = strip;
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                strip.select(position);
                if (listener != null) {
                    listener.onPageChange(current, position);
                }
                current = position;
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FragmentTabAdapter adapter) {
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            int page = i;
            strip.addTab(adapter.getTabView(i, null, strip), i, () -> pager.setCurrentItem(page));
        }
        pager.setAdapter(adapter);
        strip.select(pager.getCurrentItem());
    }
}
