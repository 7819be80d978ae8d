package kit.gallery;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

import ad.facebook.AdmobAdLoader;
import ad.manager.AdManager;
import ads2.AdInfo;
import ads2.AdWrapper;
import app.ad2.AdConfig;
import app.ad2.AdTestConfig;
import app.content.PageActivity;

/** The ad between page changes: the page change itself waits for the ad to close. */
@RunWith(RobolectricTestRunner.class)
public class PageChangeAdManagerTest {
    public static class Page extends PageActivity {
    }

    @Test
    public void pageChangeRunsOnceTheShownAdCloses() throws Exception {
        AdTestConfig.apply("{\"pcb1\":[{\"id\":\"A:I:inter-unit\"}]}", "{}");
        AdManager.init(ApplicationProvider.getApplicationContext());
        AdInfo entry = AdConfig.getAdInfo("pcb1").getSortedChildren().get(0);
        AdWrapper ad = new AdWrapper();
        ad.setAdInfo(entry);
        ad.setTag(new Object());
        // a loaded begin ad in the cache (no network fills in tests)
        Field helper = AdManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        Method cacheAd = helper.getType().getDeclaredMethod("cacheAd", AdInfo.class, AdWrapper.class);
        cacheAd.setAccessible(true);
        cacheAd.invoke(helper.get(AdManager.getInstance()), entry, ad);
        Robolectric.buildActivity(Page.class).setup();

        AtomicInteger changes = new AtomicInteger();
        new PageChangeAdManager("pcb1", "pcr1", () -> 1, () -> 0).showOrRun(changes::incrementAndGet);
        assertEquals(0, changes.get());   // the begin ad is up
        AdmobAdLoader.getInstance().dispatchEvent(ad, 9, null);   // the user closes it
        assertEquals(1, changes.get());
    }
}
