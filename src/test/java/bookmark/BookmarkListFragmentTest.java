/*
 * Shows BookmarkListFragment in a bare FragmentActivity after the local API server is stopped, so
 * its first load cannot reach the server. Before each test, the API setup and Fresco are installed
 * and a proxy DeepLinkHandler is registered in ServiceLocator. The test polls the main looper
 * until the adapter's footer state reads 0, then checks that no items were added.
 */
package bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.analytics.ServiceLocator;
import app.feed.ValueExtras;
import app.sticker.api.ApiTestSetup;
import app.ui.item.BookmarkItem;
import app.util.ImageLoader;
import deeplink.DeepLinkHandler;
import server.LocalApiServerRule;

/** The online collections tab when the API server cannot be reached (the list itself: StyleMainFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class BookmarkListFragmentTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
        ImageLoader.initFresco(ApplicationProvider.getApplicationContext(), null);
        // the app registers its link router at start; here one that is not ready yet
        ServiceLocator.registerService(DeepLinkHandler.class, (DeepLinkHandler) Proxy.newProxyInstance(
                DeepLinkHandler.class.getClassLoader(), new Class<?>[]{DeepLinkHandler.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
    }

    private BookmarkListFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookmarkListFragment fragment = new BookmarkListFragment();
        // commitNow attaches the fragment and creates its views before show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of idling the main looper and sleeping 50 ms, about ten seconds,
        // before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> bookmarkIds(BookmarkAdapter adapter) {
        List<String> ids = new ArrayList<>();
        // Keeps only BookmarkItem entries, skipping every other item kind.
        for (ValueExtras item : adapter.getItems()) {
            if (item instanceof BookmarkItem) ids.add(((BookmarkItem) item).getValue().getId());
        }
        return ids;
    }

    @Test
    public void failedFirstLoadLeavesEmptyListWithRetryFooter() throws InterruptedException {
        // The server stops before the fragment exists, so the first request fails.
        api.server().stop();
        BookmarkListFragment fragment = show();
        waitFor(() -> fragment.adapter.getFooterState() == 0);
        assertTrue(fragment.adapter.getItems().isEmpty());
    }
}
