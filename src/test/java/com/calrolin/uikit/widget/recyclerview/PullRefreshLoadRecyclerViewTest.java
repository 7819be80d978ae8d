/*
 * Tests the pull-to-refresh header and load-more footer as state machines under Robolectric.
 * DefaultRefreshView is driven directly through onPulled and onReleased once it has a fixed
 * 40-pixel height, and each step is checked against the LoadState it leaves. A registered
 * LoadRefreshListener records which callback fires. With both views attached to one list, a
 * refresh may finish while a load-more runs, but a load-more may not finish while a refresh runs.
 * The footer's text view changes visibility and clickability with its state.
 */
package com.calrolin.uikit.widget.recyclerview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;

import com.calrolin.uikit.widget.recyclerview.headfoot.LoadMoreView;
import com.calrolin.uikit.widget.recyclerview.headfoot.RefreshView;
import com.calrolin.uikit.widget.recyclerview.headfoot.impl.DefaultLoadMoreView;
import com.calrolin.uikit.widget.recyclerview.headfoot.impl.DefaultRefreshView;
import com.style.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshLoadRecyclerViewTest {

    /**
     * Every view in these tests is built from this wrapper, so any theme attributes they resolve
     * come from R.style.AppTheme and not the bare application context.
     */
    private final Context context =
            new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);

    @Test
    public void pullPastTheHeaderThenReleaseRefreshes() {
        PullRefreshLoadRecyclerView list = new PullRefreshLoadRecyclerView(context);
        DefaultRefreshView refresh = new DefaultRefreshView(context);
        list.setRefreshView(refresh);
        List<String> calls = new ArrayList<>();
        list.setLoadRefreshListener(new PullRefreshLoadRecyclerView.LoadRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLoadRecyclerView prlView, RefreshView refreshView) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullRefreshLoadRecyclerView prlView, LoadMoreView loadMoreView) {
                calls.add("more");
            }
        });
        // The header gets a height of 40 px, and the pull distances below are compared against it:
        // 20 and 10 stay under it, while 50 and 45 pass it.
        refresh.layout(0, 0, 100, 40);

        refresh.onPulled(20);
        // A release before the pull passes the header height leaves STATE_NORMAL and calls no
        // listener, which the final check on calls confirms.
        refresh.onReleased();
        assertEquals(LoadState.STATE_NORMAL, refresh.getState());
        refresh.onPulled(50);
        assertEquals(LoadState.STATE_READY, refresh.getState());
        // Pulling back under the height drops READY to NORMAL, so the state follows the current
        // distance, not the largest one reached.
        refresh.onPulled(10);
        assertEquals(LoadState.STATE_NORMAL, refresh.getState());
        refresh.onPulled(45);
        // Released at 45, past 40, the header enters LOADING and the attached list gets exactly
        // one onRefresh call.
        refresh.onReleased();
        assertEquals(LoadState.STATE_LOADING, refresh.getState());
        assertEquals(List.of("refresh"), calls);
        // The list reports loading because its header is now in LOADING.
        assertEquals(true, list.isLoading());
    }

    @Test
    public void pullDrawnBackToTheTopDoesNotRefresh() {
        DefaultRefreshView refresh = new DefaultRefreshView(context);
        // No list is attached here, so only the header's own state is checked.
        refresh.layout(0, 0, 100, 40);

        refresh.onPulled(50);
        // The pull reached READY at 50, but it is back at 0 when released, so no refresh starts.
        refresh.onPulled(0);
        refresh.onReleased();
        assertEquals(LoadState.STATE_NORMAL, refresh.getState());
    }

    @Test
    public void loadMoreCannotFinishWhileARefreshRuns() {
        PullRefreshLoadRecyclerView list = new PullRefreshLoadRecyclerView(context);
        DefaultRefreshView refresh = new DefaultRefreshView(context);
        DefaultLoadMoreView more = new DefaultLoadMoreView(context);
        list.setRefreshView(refresh);
        list.setLoadMoreView(more);

        refresh.setState(LoadState.STATE_LOADING);
        // The footer can enter LOADING while the refresh is in LOADING; only its move to
        // LOAD_FINISH is refused.
        more.setState(LoadState.STATE_LOADING);
        more.setState(LoadState.STATE_LOAD_FINISH);
        assertEquals(LoadState.STATE_LOADING, more.getState());
        // but a started refresh can still finish while the load-more runs
        refresh.setState(LoadState.STATE_LOAD_FINISH);
        assertEquals(LoadState.STATE_LOAD_FINISH, refresh.getState());
    }

    @Test
    public void loadMoreFooterShowsOnlyWhatItsStateAllows() {
        DefaultLoadMoreView more = new DefaultLoadMoreView(context);
        View text = more.findViewById(R.id.Q);
        more.setState(LoadState.STATE_LOADING);
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(false, text.isClickable());
        // In NO_MORE the text shows but still ignores clicks.
        more.setState(LoadState.STATE_NO_MORE);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(false, text.isClickable());
        more.setState(LoadState.STATE_NORMAL);
        // In NORMAL the text takes the click, and the click itself starts a load by moving the
        // footer to LOADING.
        text.performClick();
        assertEquals(LoadState.STATE_LOADING, more.getState());
    }
}
