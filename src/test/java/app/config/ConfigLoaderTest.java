/*
 * Tests that ConfigLoader answers its defaults and then the values of a fetched config. fetch
 * writes the JSON into the test's temporary folder, points the remote config source property at
 * it, and asserts that activation succeeded. It then idles the main looper so work posted there
 * runs before the assertions. tearDown activates an empty set and clears the source property and
 * "sticker.api.host".
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.AppContext;

/** Remote-config job: the loader answers its defaults until a fetched config overrides them. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() throws Exception {
        // The remote config lives for the whole test run: activate an empty fetch again.
        fetch("{}");
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
        // The API host comes from this system property, so it is cleared so that later tests do
        // not keep the test host.
        System.clearProperty("sticker.api.host");
    }

    private void fetch(String json) throws Exception {
        File source = File.createTempFile("remote-config", ".json", tmp.getRoot());
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        // getResult is read right away, and true means the file's values were activated.
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().getResult());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void defaultsThenFetchedOverrides() throws Exception {
        ConfigLoader loader = ConfigLoader.getInstance();
        // The host is set before any getHttpApisConf call reads it.
        System.setProperty("sticker.api.host", "http://127.0.0.1:1");
        // Defaults with no fetch: a 3000 ms flash time, search on, audit off, and entrance "new"
        // for "sticker".
        assertEquals(3000L, loader.getFlashTime());
        assertTrue(loader.isMainSearchEnabled());
        assertFalse(loader.isAuditMode());
        assertEquals("1:1.3", loader.getListNgalleryPercent1());
        assertEquals("http://127.0.0.1:1", loader.getHttpApisConf().getHost());
        assertEquals("v1", loader.getHttpApisConf().getVersion());
        assertEquals("new", loader.resolveAppEntrance(true, "sticker", "new"));

        // audit_mode is given as the string "true" and is still read as true below. app_entrance
        // and http_apis_conf are nested objects.
        fetch("{\"flash_time\": 5000, \"main_search_enabled\": false, \"audit_mode\": \"true\","
                + " \"app_entrance\": {\"sticker\": {\"new\": \"hot\", \"default\": \"top\"}},"
                + " \"http_apis_conf\": {\"version\": \"v2\", \"timeout\": 500}}");

        assertEquals(5000L, loader.getFlashTime());
        assertFalse(loader.isMainSearchEnabled());
        assertTrue(loader.isAuditMode());
        // Under "sticker", the key "new" maps to "hot". resolveEntranceDefault reads that object's
        // "default", which is "top".
        assertEquals("hot", loader.resolveAppEntrance(true, "sticker", "new"));
        assertEquals("top", loader.resolveEntranceDefault("sticker", "new"));
        // "main" has no entry in app_entrance, so the passed value "main" is returned.
        assertEquals("main", loader.resolveAppEntrance(true, "main", "main"));
        // A remote API config without a host keeps the configured one.
        assertEquals("http://127.0.0.1:1", loader.getHttpApisConf().getHost());
        assertEquals("v2", loader.getHttpApisConf().getVersion());
        // timeout 500 is read as 500 ms.
        assertEquals(500L, loader.getHttpApisConf().getTimeout());
    }
}
