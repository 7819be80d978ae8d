/*
 * A Robolectric test opens sticker detail through ContentOpener.openSticker and then builds
 * StickerDetailActivity from the intent it started. likes() reads the sticker's lCount from the
 * local server over HTTP, so the like tap is checked by comparing the count before and after.
 * After the author appears, the main looper is advanced one second before the tags are checked, to
 * see that the content stays in place. Finally a tap on like is expected to raise the server's
 * count by exactly one.
 */
package com.bratelio.sticker.moudle.stickers.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.style.sticker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.content.ContentOpener;
import app.sticker.api.ApiTestSetup;
import server.LocalApiServerRule;
import start.Launch;

/** Sticker detail opened as the lists open it (ContentOpener.openSticker): the server's sticker with its tags, staying on the page, and its like reaching the server. */
@RunWith(RobolectricTestRunner.class)
public class StickerDetailActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    @Before
    public void setUp() {
        ApiTestSetup.INSTANCE.install();
    }

    /**
     * A GET of /v1/r/s/stickers/{id} with the reader token. The body is decoded as UTF-8, and
     * try-with-resources closes the stream.
     */
    private long likes(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/v1/r/s/stickers/" + id).openConnection();
        c.setRequestProperty("Authorization", "Bearer local-token-reader");
        try (InputStream in = c.getInputStream()) {
            JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return o.get("lCount").getAsLong();
        }
    }

    @Test
    public void openedStickerShowsItsAuthorAndItsLikeReachesTheServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        long before = likes("s01");
        ContentOpener.openSticker(app, "s01", "test");
        Intent intent = null;
        // At most 200 rounds, 20 ms apart (about four seconds), ending as soon as an intent was
        // started. Each round runs main-looper work so the open step can finish.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("detail not started", intent);
        // The started intent must point at StickerDetailActivity and no other screen.
        assertEquals(StickerDetailActivity.class.getName(), intent.getComponent().getClassName());
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, intent).setup().get();
        TextView author = detail.findViewById(R.id.sticker_author);
        Launch.waitUntil(() -> author.getText().length() > 0);
        assertEquals("Mia Draws", author.getText().toString());
        // The content stays on the page once it is shown, with the sticker's tags.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LinearLayout tags = detail.findViewById(R.id.sticker_tags);
        assertNotNull("content fragment taken away", tags);
        // The tag "cat" must be shown as "#cat" in the first child.
        assertEquals("#cat", ((TextView) tags.getChildAt(0)).getText().toString());

        detail.findViewById(R.id.sticker_like).performClick();
        // Up to 100 HTTP reads, 20 ms apart, stopping once the count differs. The assertion then
        // requires a rise of exactly one.
        for (int i = 0; i < 100 && likes("s01") == before; i++) Thread.sleep(20);
        assertEquals(before + 1, likes("s01"));
    }
}
