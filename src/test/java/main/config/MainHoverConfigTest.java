/*
 * Checks that MainHoverConfig's hover names come from the main_hover_conf remote-config value, and
 * fall back to five default names when that value is missing or unparsable. fetch writes JSON to a
 * temp file, points FirebaseRemoteConfig at it through a system property and activates it through
 * ConfigLoader. tearDown activates empty config and clears the property, so later tests start from
 * the defaults.
 */
package main.config;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.main.config.MainHover;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.AppContext;
import app.config.ConfigLoader;

/** Remote-config job: the main page's hover entries come from "main_hover_conf", else defaults. */
@RunWith(RobolectricTestRunner.class)
public class MainHoverConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() throws Exception {
        fetch("{}");
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    /**
     * Each call writes a new file in the rule's folder, which JUnit deletes after the test, and
     * activation happens synchronously before the next assertion.
     */
    private void fetch(String json) throws Exception {
        File source = File.createTempFile("remote-config", ".json", tmp.getRoot());
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        ConfigLoader.getInstance().fetchAndActivate();
    }

    /**
     * The assertions rely on getHoverConfig reflecting the most recent activation, so this is
     * called anew after each fetch.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<>();
        for (MainHover hover : MainHoverConfig.INSTANCE.getHoverConfig().getHovers()) {
            names.add(hover.getName());
        }
        return names;
    }

    @Test
    public void remoteHoversReplaceTheDefaults() throws Exception {
        // No fetch has happened yet, so there is no main_hover_conf and the five defaults show.
        assertEquals(List.of("Emotion", "Text", "Meme", "Cut", "WA"), names());
        fetch("{\"main_hover_conf\": {\"hovers\": [{\"name\": \"WA\"}, {\"name\": \"Text\", \"fixed\": true}]}}");
        assertEquals(List.of("WA", "Text"), names());
        // The value is a string that is not valid JSON, so the list reverts to the defaults rather
        // than keeping the last good one.
        fetch("{\"main_hover_conf\": \"{not json\"}");
        assertEquals(List.of("Emotion", "Text", "Meme", "Cut", "WA"), names());
    }
}
