package sticker.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.pack.StickerContentProvider;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import server.LocalApiServerRule;
import sticker.StickerTestConfig;

/**
 * Downloading a pack zip from the server and unpacking it into the local sticker store.
 */
@RunWith(RobolectricTestRunner.class)
public class UgcPackHelperTest {

    @Rule
    public LocalApiServerRule server = new LocalApiServerRule();

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        StickerTestConfig.install(context);
        Robolectric.setupContentProvider(StickerContentProvider.class, StickerTestConfig.AUTHORITY);
    }

    private OnlineStickerPack onlinePack(String id, String url) {
        OnlineStickerPack pack = new OnlineStickerPack();
        pack.setIdentifier(id);
        pack.setName("Lazy Cats");
        pack.setDownloadUrl(url);
        OnlineStickerPack.AuthorInfo author = new OnlineStickerPack.AuthorInfo();
        author.setName("Mia");
        pack.setAuthorInfo(author);
        return pack;
    }

    /** Runs the download and waits for its callback; returns the error code, 0 on success. */
    private int download(OnlineStickerPack pack, AtomicReference<StickerPack> installed) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger error = new AtomicInteger();
        UgcPackHelper.downloadPack(pack, new UgcPackHelper.ImportCallback() {
            @Override
            public void onSuccess(StickerPack stickerPack) {
                installed.set(stickerPack);
                done.countDown();
            }

            @Override
            public void onError(int code) {
                error.set(code);
                done.countDown();
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (!done.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, done.getCount());
        return error.get();
    }

    @Test
    public void downloadedPackIsUnpackedIntoTheStore() throws Exception {
        AtomicReference<StickerPack> installed = new AtomicReference<>();
        assertEquals(0, download(onlinePack("p1", server.url() + "/zip/p1.zip"), installed));
        assertEquals("p1", installed.get().getIdentifier());

        StickerPack stored = StickerPackLoader.fetchStickerPack(context, "p1");
        assertNotNull(stored);
        assertEquals("Lazy Cats", stored.getName());
        assertEquals(5, stored.getStickers().size());
        assertTrue(context.getFileStreamPath(stored.getStickers().get(0).getImageFileName()).isFile());
    }

    @Test
    public void missingZipAndBrokenZipAreReported() throws Exception {
        AtomicReference<StickerPack> installed = new AtomicReference<>();
        assertEquals(200, download(onlinePack("nope", ""), installed));
        assertEquals(300, download(onlinePack("p2", server.url() + "/img/not_a_zip.png"), installed));
    }
}
