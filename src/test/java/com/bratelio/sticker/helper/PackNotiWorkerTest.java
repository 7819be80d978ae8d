package com.bratelio.sticker.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerImplExtKt;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.bratelio.sticker.AppLifecycleObserver;
import com.style.sticker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import app.AppContext;
import app.analytics.ServiceLocator;
import app.bridge.AppSpecImpl;
import app.util.ImageLoader;
import config.AppConfig;
import sticker.helper.PackHelper;

/** Unactivated-pack reminder: going to the background queues PackNotiWorker, which posts the pack reminder. */
@RunWith(RobolectricTestRunner.class)
public class PackNotiWorkerTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /** WorkManager's task thread: kept for the whole run, as work of this test may still be handed to it after the test. */
    private static final ExecutorService WORK_TASKS = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "test-work-tasks");
        thread.setDaemon(true);
        return thread;
    });

    @Before
    public void setUp() throws Exception {
        AppContext.init(app);
        // MainApplication registers the app's AppConfig once per process; earlier test classes may have put their own in.
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        ImageLoader.initFrescoDefault(app);   // as FlashActivity's start does
        // WorkManager through the program's calls: a WorkManager of this test's app stands in for the
        // process-wide one (kept from the first test class that started it). Its tasks run on one thread of
        // their own: run in place, they hold WorkManager's serial-executor lock while the main thread takes
        // the processor's, which deadlocks against work that MainApplication's delayed start enqueues. Android names the app's process after the package; Robolectric leaves
        // the name empty, and WorkManager runs work only in the app's default process.
        app.getApplicationInfo().processName = app.getPackageName();
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run).setTaskExecutor(WORK_TASKS).build();
        WorkManagerImpl.setDelegate(WorkManagerImplExtKt.createTestWorkManager(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor())));
        // A pack the user made that is not in WhatsApp.
        for (String name : PackHelper.EMPTY_STICKER_FILES) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF3366CC);
            try (FileOutputStream out = app.openFileOutput(name, Context.MODE_PRIVATE)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        PackHelper.createLocalPack("My pack", "me", false);
    }

    @After
    public void tearDown() throws Exception {
        WORK_TASKS.submit(() -> { }).get();   // the work this test queued ends inside it
        shadowOf(Looper.getMainLooper()).idle();
        WorkManagerImpl.setDelegate(null);
    }

    private List<Notification> reminders() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "pack_active_noti".equals(n.getChannelId())).collect(Collectors.toList());
    }

    @Test
    public void goingToTheBackgroundPostsThePackReminder() throws Exception {
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> process[0];
        process[0] = LifecycleRegistry.createUnsafe(owner);
        process[0].addObserver(new AppLifecycleObserver(app));
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        for (int i = 0; i < 100 && reminders().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        assertEquals(1, reminders().size());
        Notification reminder = reminders().get(0);
        assertEquals(app.getString(R.string.not_activated_to_wa_title), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.a_pack_not_activated_to_wa), reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("meme://app.example/m/mine?tab=pack",
                shadowOf(reminder.contentIntent).getSavedIntent().getStringExtra("deep_link"));
    }
}
