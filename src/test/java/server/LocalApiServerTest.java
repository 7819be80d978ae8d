package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Rule;
import org.junit.Test;

/** The server's own contract that the jobs' tests lean on: the Bearer check and paging. */
public class LocalApiServerTest {
    @Rule public final LocalApiServerRule api = new LocalApiServerRule();

    private HttpURLConnection open(String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api.url() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        return c;
    }

    private JsonArray list(String path) throws IOException {
        HttpURLConnection c = open(path, "local-token-u1");
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
        }
    }

    @Test
    public void refusesRequestsWithoutLocalToken() throws IOException {
        assertEquals(401, open("/v1/r/p/tabs/news", null).getResponseCode());
        assertEquals(401, open("/v1/r/p/tabs/news", "local-token-").getResponseCode());
        assertEquals(401, open("/v2/featured", null).getResponseCode());
        assertEquals(200, open("/v1/r/p/tabs/news", "local-token-u1").getResponseCode());
    }

    @Test
    public void pagesByCursorThenEnds() throws IOException {
        JsonArray first = list("/v1/r/s/tabs/tops?limit=18&page=1");
        String last = first.get(17).getAsJsonObject().get("id").getAsString();
        JsonArray second = list("/v1/r/s/tabs/tops?limit=18&after=" + last + "&page=2");
        assertEquals(18, first.size());
        assertEquals(first.size() + second.size() + list("/v1/r/s/tabs/tops?limit=18&page=3").size(), 40);
        assertEquals(0, list("/v1/r/s/tabs/tops?limit=18&page=4").size());
    }
}
