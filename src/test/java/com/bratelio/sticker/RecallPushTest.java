package com.bratelio.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.test.core.app.ApplicationProvider;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.BitmapPoolType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.platform.PlatformDecoderOptions;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.style.sticker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.analytics.ServiceLocator;
import app.bridge.AppInfoProvider;
import app.bridge.AppSpecImpl;
import app.config.ConfigLoader;
import appinfo.AppInfoSpec;
import config.AppConfig;
import app.content.DeepLinkHandler;
import app.util.ImageLoader;
import com.calrolin.uc.UserCenter;
import prefs.Preferences;
import server.LocalApiServerRule;

/** Recall push: going to the background fetches a suggested pack and posts it with its cover. */
@RunWith(RobolectricTestRunner.class)
public class RecallPushTest {
    @Rule
    public final LocalApiServerRule api = new LocalApiServerRule();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = ApplicationProvider.getApplicationContext();
    private static Field PIPELINE;
    private ImagePipelineFactory savedFactory;
    private Object savedPipeline;

    @BeforeClass
    public static void pipelineField() throws Exception {
        PIPELINE = ImagePipelineFactory.class.getDeclaredField("sImagePipeline");
        PIPELINE.setAccessible(true);
    }

    @Before
    public void setUp() throws Exception {
        // MainApplication registers the app's services once per process (static block); test classes
        // run before this one may have put their own in.
        ServiceLocator.registerService(AppConfig.class, new AppSpecImpl());
        ServiceLocator.registerService(AppInfoSpec.class, new AppInfoProvider());
        fetch("{\"fenme_nix_config\":\"{\\\"count\\\":2,\\\"delay\\\":0}\"}");
        // The start's Fresco (as FlashActivity's start does), its pipeline swapped for one the JVM runs:
        // by default Fresco holds encoded images in native memory chunks (libimagepipeline.so, which does
        // not load here; the fetch thread dies on it and the fetch never ends). ImagePipelineFactory keeps
        // the first pipeline it built in a static that neither Fresco.shutDown() nor a new factory
        // replaces, so an earlier test class's pipeline would still serve: it is dropped here, and the
        // factory and pipeline are put back afterwards.
        ImageLoader.initFrescoDefault(app);
        savedFactory = ImagePipelineFactory.hasBeenInitialized() ? ImagePipelineFactory.getInstance() : null;
        savedPipeline = PIPELINE.get(null);
        PIPELINE.set(null, null);
        // Robolectric's BitmapFactory ignores inBitmap, and Fresco rejects a decode that did not fill the
        // pooled bitmap it passed: no bitmap pool, each image decoded into a new bitmap.
        ImagePipelineConfig.Builder jvm = ImagePipelineConfig.newBuilder(app)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setPoolFactory(new PoolFactory(PoolConfig.newBuilder().setBitmapPoolType(BitmapPoolType.DUMMY).build()));
        jvm.experiment().setPlatformDecoderOptions(new PlatformDecoderOptions(true, false));
        ImagePipelineFactory.setInstance(new ImagePipelineFactory(jvm.build()));
        UserCenter.getInstance().restoreUser();   // the start signs the user in
        idleUntil(() -> Preferences.getInstance().getString("user_info") != null);
    }

    @After
    public void tearDown() throws Exception {
        ImagePipelineFactory.setInstance(savedFactory);
        PIPELINE.set(null, savedPipeline);
    }

    private void fetch(String json) throws Exception {
        File source = tmp.newFile();
        Files.write(source.toPath(), json.getBytes());
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().getResult());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private List<Notification> recalls() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "push_recall".equals(n.getChannelId())).collect(Collectors.toList());
    }

    @Test
    public void goingToTheBackgroundPostsARecallPush() throws Exception {
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> process[0];
        process[0] = LifecycleRegistry.createUnsafe(owner);
        process[0].addObserver(new AppLifecycleObserver(app));
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        DeepLinkHandler.setEnabled(false);   // no activity resumed
        process[0].handleLifecycleEvent(Lifecycle.Event.ON_STOP);

        idleUntil(() -> !recalls().isEmpty());
        assertEquals(1, recalls().size());
        Notification recall = recalls().get(0);
        // The big view shows the fetched cover.
        View big = recall.bigContentView.apply(app, null);
        assertNotNull(((BitmapDrawable) ((ImageView) big.findViewById(R.id.recall_image)).getDrawable()).getBitmap());
        assertEquals("LOL Faces", recall.extras.getString(Notification.EXTRA_TITLE));
        Intent intent = shadowOf(recall.contentIntent).getSavedIntent();
        assertTrue(intent.getBooleanExtra("from_recall", false));
        assertTrue(intent.getStringExtra("deep_link"), intent.getStringExtra("deep_link").startsWith(api.url() + "/p/"));
    }
}
