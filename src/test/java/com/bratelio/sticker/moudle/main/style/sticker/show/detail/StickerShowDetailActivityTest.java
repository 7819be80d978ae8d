/*
 * Opens the sticker show/detail page for s01 against the local API server and checks the author
 * name, that a like raises the server's like count by exactly one, and that Report starts
 * ReportPageActivity for a result. likes reads the count straight from the server over HTTP, so
 * the check does not depend on what the page displays.
 */
package com.bratelio.sticker.moudle.main.style.sticker.show.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.google.gson.JsonParser;
import com.style.sticker.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.sticker.api.ApiTestSetup;
import server.LocalApiServerRule;
import start.Launch;

/** The show/detail page opened with a sticker id shows the server's sticker in the built detail content; its like reaches the server and its Report opens the report step. */
@RunWith(RobolectricTestRunner.class)
public class StickerShowDetailActivityTest {
    @Rule
    public LocalApiServerRule api = new LocalApiServerRule();

    /**
     * Fetches sticker s01 with the reader bearer token and returns its lCount field as a long; an
     * error status makes getInputStream throw, failing the test.
     */
    private long likes() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + "/v1/r/s/stickers/s01").openConnection();
        c.setRequestProperty("Authorization", "Bearer local-token-reader");
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("lCount").getAsLong();
        }
    }

    @Test
    public void stickerIdOpensTheDetailContent() throws Exception {
        // ApiTestSetup is a Kotlin object, so Java reaches its install method through INSTANCE.
        ApiTestSetup.INSTANCE.install();
        long before = likes();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), StickerShowDetailActivity.class).putExtra("sticker", "s01");
        StickerShowDetailActivity page = Robolectric.buildActivity(StickerShowDetailActivity.class, intent).setup().get();
        // The author view may be absent or empty until the server reply is bound, so both
        // conditions are checked.
        Launch.waitUntil(() -> page.findViewById(R.id.sticker_author) != null
                && ((TextView) page.findViewById(R.id.sticker_author)).getText().length() > 0);
        assertEquals("Mia Draws", ((TextView) page.findViewById(R.id.sticker_author)).getText().toString());

        page.findViewById(R.id.sticker_like).performClick();
        // Polls up to 100 times at 20 ms, about 2 s, until the count changes; if it never changes,
        // or rises by more than one, the next assertion fails.
        for (int i = 0; i < 100 && likes() == before; i++) Thread.sleep(20);
        assertEquals(before + 1, likes());

        page.findViewById(R.id.sticker_report).performClick();
        // Report is expected to start its activity for a result, so the next started-for-result
        // intent is inspected rather than the plain next started one.
        assertEquals(ReportPageActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
