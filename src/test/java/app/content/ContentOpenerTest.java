/*
 * Tests that ContentOpener.getStickerDetailActivity picks the detail screen from the remote
 * "sticker_operation_style" value. With no value it picks StickerDetailActivity. With an "sd" of 1
 * it picks StickerDetailStyle1Activity. With text that is not JSON it falls back to
 * StickerDetailActivity. fetch activates the given JSON through a temporary source file, the same
 * way ConfigLoaderTest does.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailStyle1Activity;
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
import app.config.ConfigLoader;

/** The sticker detail screen follows the remote "sticker_operation_style" (sd 1: the style-1 screen). */
@RunWith(RobolectricTestRunner.class)
public class ContentOpenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        AppContext.init(ApplicationProvider.getApplicationContext());
    }

    @After
    public void tearDown() throws Exception {
        // The remote config lasts for the whole test run, so an empty set is activated and later
        // tests read the defaults.
        fetch("{}");
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }

    private void fetch(String json) throws Exception {
        File source = File.createTempFile("remote-config", ".json", tmp.getRoot());
        Files.write(source.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.getPath());
        assertTrue(ConfigLoader.getInstance().fetchAndActivate().getResult());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void detailScreenFollowsOperationStyle() throws Exception {
        assertEquals(StickerDetailActivity.class, ContentOpener.getStickerDetailActivity());
        // The style is itself JSON text stored as a string value, hence the escaped quotes. Here
        // "sd" is 1 and "sp" is 0.
        fetch("{\"sticker_operation_style\":\"{\\\"sp\\\":0,\\\"sd\\\":1}\"}");
        assertEquals(StickerDetailStyle1Activity.class, ContentOpener.getStickerDetailActivity());
        // Text that is not JSON gives the default screen.
        fetch("{\"sticker_operation_style\":\"not json\"}");
        assertEquals(StickerDetailActivity.class, ContentOpener.getStickerDetailActivity());
    }
}
