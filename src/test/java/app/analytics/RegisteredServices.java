package app.analytics;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.AppContext;
import app.config.ConfigLoader;
import app.localdb.LocalStickerStore;
import appinfo.AppInfoSpec;
import com.calrolin.uc.UserCenter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import config.AppConfig;
import deeplink.DeepLinkHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts the services registered before a test back after it. ServiceLocator keeps them for the whole
 * run (MainApplication registers the app's once), so a test that registers its own AppConfig,
 * AppInfoSpec or DeepLinkHandler would otherwise leave it to the tests after it.
 * The account, which UserCenter and the Firebase stand-in also keep for the run, is signed out
 * before and after each test, as a new install starts: no user, and no sign-in in flight (the answer
 * of a sign-in that an earlier test started may have been posted to that test's main looper, which
 * Robolectric empties, and UserCenter would wait for it for the rest of the run). The remote config,
 * also one for the run, gets an empty fetched set back after each test (as no fetch: the defaults).
 * LocalStickerStore opens its database once, in the data folder of the test that used it first; it
 * is let go, so each test's stickers and packs are in its own folder (as on a new install).
 * AppContext's values live for the process (e.g. "main_actived", which a main screen that a test left
 * open keeps set, so the flash screen would not start the home): they are emptied after each test, before
 * the next test's application starts.
 */
public class RegisteredServices extends ExternalResource {
    private final Map<Class<?>, Object> saved = new HashMap<>();

    @Override
    protected void before() {
        newInstall();
        for (Class<?> type : new Class<?>[]{AppConfig.class, AppInfoSpec.class, DeepLinkHandler.class}) {
            try {
                saved.put(type, ServiceLocator.getService(type));
            } catch (IllegalArgumentException none) {
                // not registered (a plain JUnit test: no MainApplication)
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void after() {
        // What the test left queued on the main looper runs now: Robolectric drops it after the test,
        // and the app's objects for the whole run (UserCenter's sign-in, Compose's main-thread
        // dispatcher) would wait for it in every test after.
        shadowOf(Looper.getMainLooper()).idle();
        saved.forEach((type, service) -> ServiceLocator.registerService((Class<Object>) type, service));
        newInstall();
        remoteConfig("{}");
        try {
            Field values = AppContext.class.getDeclaredField("VALUES");
            values.setAccessible(true);
            ((Map<?, ?>) values.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Activates the remote config values of the JSON object as a fetch delivers them (after() sets them back to none). */
    public static void remoteConfig(String json) {
        try {
            File source = File.createTempFile("remote-config", ".json");
            source.deleteOnExit();
            Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
            if (!ConfigLoader.getInstance().fetchAndActivate().getResult()) throw new AssertionError("not activated: " + json);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
        }
    }

    private static void newInstall() {
        FirebaseAuth.getInstance().signOut();
        try {
            Field database = LocalStickerStore.class.getDeclaredField("database");
            database.setAccessible(true);
            database.set(null, null);
            Field user = UserCenter.class.getDeclaredField("user");
            Field signingIn = UserCenter.class.getDeclaredField("signingIn");
            user.setAccessible(true);
            signingIn.setAccessible(true);
            user.set(UserCenter.getInstance(), null);
            ((AtomicBoolean) signingIn.get(UserCenter.getInstance())).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
