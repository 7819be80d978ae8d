/*
 * Robolectric tests of what happens around start and return, each judged by what shows: the count
 * of notifications on the "blank" channel and the flash screen's permission explainer, the open-ad
 * slot being asked when a hand-built process lifecycle comes back to the foreground, the startup
 * provider's meta-data, the double back press that closes the home, the page chosen in the mine
 * section, and the debug panel's API host. Tests that wait on background work share idleUntil,
 * which moves main-looper time forward in steps until a condition holds or its tries run out. The
 * local API server rule wraps every test, and its URL is the host the debug panel returns to when
 * its switch goes off.
 */
package com.bratelio.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bratelio.sticker.base.SuperManActivity;
import com.bratelio.sticker.moudle.flash.DraraTixFragment;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.StyleActivity;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import ad.manager.AdManager;
import ads.events.NoOpListener;
import ads2.AdInfo;
import app.ad2.AdConfig;
import app.ad2.AdTestConfig;
import app.ads.callback.AdLoadException;
import app.config.ConfigLoader;
import app.fenmenix.FenmeNixHelper;
import app.util.ImageLoader;
import server.LocalApiServerRule;

/** Start jobs: the startup provider at launch, notification permission, app-open ad on return, exit, debug panel. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * A JUnit rule field must be public; the last test reads this server's URL as the host
     * ConfigLoader gives once the debug switch is off.
     */
    @Rule
    public final LocalApiServerRule api = new LocalApiServerRule();

    /**
     * Robolectric's application; the notification and started-activity checks below read its
     * shadows.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Polls done up to 100 times, and each miss moves main-looper time on by 200 ms, so there is
     * at most 100 × 200 ms = 20 s of looper time. It returns quietly when the tries run out, so
     * the caller's next assertion is what reports the failure.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Real time as well, since idleFor only runs looper tasks and work on other threads
            // needs wall-clock time to post back.
            Thread.sleep(50);
        }
    }

    /**
     * Counts posted notifications whose channel id is "blank"; a null channel id never matches
     * because the literal is the receiver of equals.
     */
    private long blankNotifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "blank".equals(n.getChannelId())).count();
    }

    @Test
    public void notificationPermissionExplainerThenHome() throws Exception {
        // MainApplication's start posted the blank notification (API 33+); later starts post none.
        assertEquals(1, blankNotifications());
        // Asking the helper again after start must not post a second one, so the count is still 1.
        FenmeNixHelper.instance.showPermissionNotification();
        assertEquals(1, blankNotifications());

        // Permission not granted: the flash screen shows its own explainer first.
        FlashActivity flash = Robolectric.buildActivity(FlashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The explainer fragment is added after setup, so poll until the container holds it rather
        // than checking at once.
        idleUntil(() -> flash.getSupportFragmentManager().findFragmentById(R.id.requset_permission_fl) != null);
        Fragment explainer = flash.getSupportFragmentManager().findFragmentById(R.id.requset_permission_fl);
        assertTrue(explainer instanceof DraraTixFragment);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.requset_permission_fl).getVisibility());

        // "No, ask me later" (the result the fragment's button posts): the flash goes on to the home.
        Bundle later = new Bundle();
        // The value is the enum itself, stored as Serializable; the bundle key and the request key
        // on the next line are the ones the flash screen reacts to.
        later.putSerializable("DraraTixResult", DraraTixFragment.ButtonResult.LATER);
        explainer.getParentFragmentManager().setFragmentResult("DraraTixFragment", later);
        // A one-element array lets the lambda keep what it found, because getNextStartedActivity
        // removes the intent from the queue and a second call would not see it again.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(flash).getNextStartedActivity()) != null);
        assertEquals(StyleActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void returningAsksTheOpenAdSlotAndStaysOnNoFill() throws Exception {
        // Test ad config: slot fn1 with a single unit, and open_ad_interval set to 0.
        AdTestConfig.apply("{\"fn1\":[{\"id\":\"A:O:open-unit\"}]}", "{\"open_ad_interval\":0}");
        AdManager.init(app);
        ImageLoader.initFrescoDefault(app);   // as FlashActivity's start does
        AdInfo slot = AdConfig.getAdInfo("fn1");
        // Counts load results that carry an exception, so a no-fill result counts as the slot
        // having been asked.
        AtomicInteger noFill = new AtomicInteger();
        NoOpListener listener = new NoOpListener() {
            @Override
            public void onLoadResult(AdInfo info, boolean isPreload, AdLoadException e) {
                if (e != null) noFill.incrementAndGet();
            }
        };
        AdManager.getInstance().addListener(slot, listener);

        // The process lifecycle as ProcessLifecycleOwner drives it: foreground, background, back.
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        // The lambda reads the array when it is called, so the registry can be built with this
        // owner before the array holds it.
        LifecycleOwner owner = () -> process[0];
        // createUnsafe leaves out LifecycleRegistry's main-thread check on its methods.
        process[0] = LifecycleRegistry.createUnsafe(owner);
        process[0].addObserver(new AppLifecycleObserver(app));
        // Going from INITIALIZED straight to RESUMED also sends ON_CREATE and ON_START to the
        // observer, which is the process's first foreground.
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        idleUntil(() -> noFill.get() > 0);
        // RESUMED down to CREATED sends ON_PAUSE then ON_STOP: the app goes to the background.
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Each call takes one intent off the queue, so the loop empties it; otherwise the null
        // check at the end could find an activity from the first start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the first start may have opened
        }
        // Reset so the wait below counts only the ask made on return.
        noFill.set(0);
        // CREATED back up to STARTED is the return to the foreground.
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_START);

        idleUntil(() -> noFill.get() > 0);
        assertTrue("the open-ad slot was asked for an ad", noFill.get() > 0);
        // Null here means nothing was started after the queue was emptied.
        assertNull("no ad, so no full-screen ad screen", shadowOf(app).getNextStartedActivity());
        // AdManager.getInstance() is shared state, so the listener is removed to stop it counting
        // in later tests.
        AdManager.getInstance().removeListener(listener);
    }

    @Test
    public void startupProviderLeavesWorkManagerToTheApplication() throws Exception {
        // Android starts the manifest's startup provider with the app and runs the initializers it names;
        // WorkManager takes MainApplication's configuration on demand, so its own initializer would throw
        // "WorkManager is already initialized".
        ProviderInfo startup = app.getPackageManager().getProviderInfo(
                new ComponentName(app, InitializationProvider.class), PackageManager.GET_META_DATA);
        // metaData is filled only because GET_META_DATA was passed above; each key is the class
        // name of an initializer.
        assertTrue(startup.metaData.containsKey("androidx.lifecycle.ProcessLifecycleInitializer"));
        assertFalse(startup.metaData.containsKey("androidx.work.WorkManagerInitializer"));
    }

    @Test
    public void backTwiceOnTheHomeExits() throws Exception {
        // setup() runs create, start, post-create, resume and visible; the idle then runs what
        // those posted.
        StyleActivity home = Robolectric.buildActivity(StyleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.onBackPressed();   // no quit ad ready (no fill): a hint instead
        assertEquals("Press once again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // Sent straight after the first, so it counts as the second press.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void selectingAMineSectionShowsThatPage() {
        StyleActivity home = Robolectric.buildActivity(StyleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.selectMineSection(2);   // Collection
        shadowOf(Looper.getMainLooper()).idle();
        // The mine page sits in mine_content, and its ViewPager2's current item must be the index
        // given to selectMineSection.
        Fragment mine = home.getSupportFragmentManager().findFragmentById(R.id.mine_content);
        assertEquals(2, ((ViewPager2) mine.requireView().findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void debugPanelSwitchesTheApiHost() {
        SuperManActivity panel = Robolectric.buildActivity(SuperManActivity.class).setup().get();
        ((SwitchCompat) panel.findViewById(R.id.super_mode)).setChecked(true);
        ((AppCompatSpinner) panel.findViewById(R.id.api_spinner)).setSelection(1);   // "Test"
        // Idle so that whatever the switch and spinner posted runs before the host is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://test-api.example", ConfigLoader.getInstance().getHttpApisConf().getHost());

        ((SwitchCompat) panel.findViewById(R.id.super_mode)).setChecked(false);
        // Checked with no idle, so turning the switch off has to restore the local server's URL at
        // once.
        assertEquals(api.url(), ConfigLoader.getInstance().getHttpApisConf().getHost());
    }
}
