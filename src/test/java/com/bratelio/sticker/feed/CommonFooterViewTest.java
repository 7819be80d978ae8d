/*
 * Tests the feed footer view and the header/footer adapter under Robolectric. The footer is built
 * with the app theme and a listener that records each callback as a string, "load" for onLoadMore
 * and "action" plus the code for onAction, so a test reads the order of calls from the events
 * list. visibleChild finds the child a state shows so that its click can be checked. The adapter
 * test subclasses HeaderFooterAdapter with stub holders and uses an item's length as its view type
 * to check positions with a footer and then with a header as well.
 */
package com.bratelio.sticker.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonFooterViewTest {

    /**
     * JUnit makes a new instance for each test, so the list starts empty in each one.
     */
    private final List<String> events = new ArrayList<>();

    private CommonFooterView footer() {
        // Wrapped in AppTheme so the footer's views are built with the app's theme.
        CommonFooterView footer = new CommonFooterView(
                new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme));
        footer.setListener(new BindableViewHolder.Listener() {
            @Override
            public void onLoadMore() {
                events.add("load");
            }

            @Override
            public void onAction(int action) {
                events.add("action" + action);
            }
        });
        return footer;
    }

    /**
     * Returns the last VISIBLE direct child, or null when none is visible, as in STATE_NONE.
     */
    private static View visibleChild(ViewGroup footer) {
        View shown = null;
        for (int i = 0; i < footer.getChildCount(); i++) {
            if (footer.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown = footer.getChildAt(i);
            }
        }
        return shown;
    }

    @Test
    public void loadableFooterLoadsByItselfOtherwiseWaitsForATap() {
        CommonFooterView footer = footer();
        // Loadable unless setLoadable(false) is called, so STATE_MORE calls onLoadMore at once.
        footer.setState(CommonFooterView.STATE_MORE);
        assertEquals(List.of("load"), events);

        events.clear();
        // With loading off, STATE_MORE only reports ACTION_MORE_SHOWN, and the load waits for a
        // tap on the shown child.
        footer.setLoadable(false);
        footer.setState(CommonFooterView.STATE_MORE);
        assertEquals(List.of("action" + CommonFooterView.ACTION_MORE_SHOWN), events);
        visibleChild(footer).performClick();
        // Reads the last event, since the list also holds the action reported before the tap.
        assertEquals("load", events.get(events.size() - 1));
    }

    @Test
    public void noMoreShowsTheStoreLinkAndFailedOffersRetry() {
        CommonFooterView footer = footer();
        footer.setState(CommonFooterView.STATE_NO_MORE);
        // STATE_NO_MORE reports ACTION_STORE_SHOWN first; the tap then adds ACTION_STORE_CLICK as
        // the second event, at index 1.
        assertEquals(List.of("action" + CommonFooterView.ACTION_STORE_SHOWN), events);
        visibleChild(footer).performClick();
        assertEquals("action" + CommonFooterView.ACTION_STORE_CLICK, events.get(1));

        events.clear();
        // In STATE_FAILED a tap on the shown child retries through onLoadMore, with no action
        // event.
        footer.setState(CommonFooterView.STATE_FAILED);
        visibleChild(footer).performClick();
        assertEquals(List.of("load"), events);

        footer.setState(CommonFooterView.STATE_NONE);
        assertEquals(null, visibleChild(footer));
    }

    @Test
    public void adapterPlacesHeaderItemsAndFooter() {
        // Null goes to the constructor, and the stubs build no holders, because only counts, view
        // types and positions are checked.
        HeaderFooterAdapter<String, String> adapter = new HeaderFooterAdapter<String, String>(null) {
            @Override
            protected int getItemType(String item) {
                // An item's view type is its length, so "bbb" has type 3.
                return item.length();
            }

            @Override
            protected androidx.recyclerview.widget.RecyclerView.ViewHolder createHeaderViewHolder(
                    android.view.LayoutInflater inflater, ViewGroup parent) {
                return null;
            }

            @Override
            protected androidx.recyclerview.widget.RecyclerView.ViewHolder createFooterViewHolder(
                    android.view.LayoutInflater inflater, ViewGroup parent) {
                return null;
            }

            @Override
            protected androidx.recyclerview.widget.RecyclerView.ViewHolder createItemViewHolder(
                    android.view.LayoutInflater inflater, ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            protected void bindItem(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, String item) {
            }
        };
        adapter.addItems(List.of("a", "bbb"));
        // With only a footer the list is a, bbb, footer: 3 items, with the footer at position 2.
        adapter.footer = "footer";
        assertEquals(3, adapter.getItemCount());
        assertEquals(HeaderFooterAdapter.FOOTER_VIEW_TYPE, adapter.getItemViewType(2));
        // A header moves each item down one: header 0, a 1, bbb 2, footer 3, so position 2 now has
        // bbb's type 3 and getPosition finds bbb at 2.
        adapter.header = "header";
        assertEquals(HeaderFooterAdapter.HEADER_VIEW_TYPE, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(2));
        assertEquals(2, adapter.getPosition("bbb"));
        // An item not in the list gives -1.
        assertEquals(-1, adapter.getPosition("zz"));
    }
}
