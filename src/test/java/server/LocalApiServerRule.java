package server;

import android.os.Looper;

import com.bratelio.sticker.http.RequestExecutor;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.analytics.RegisteredServices;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the local API server (stubs/server) for a test and points the app at it through the
 * `sticker.api.host`, `sticker.tenor.url` and `sticker.chat.host` settings; clears them and stops it afterwards, and puts
 * back the services the test registered its own of (AppConfig, AppInfoSpec).
 * Each test gets a fresh server with the seed data, on the port the previous one had when that is
 * free again, so clients built once per process (Retrofit base URLs) keep reaching it.
 * The API requests a test leaves running end before the server stops: they wait for the API token on
 * the main looper, which Robolectric empties after the test, and would hold the app's request
 * pool (RequestExecutor, four threads for the whole run) into the next test for up to 15 s.
 */
public class LocalApiServerRule extends RegisteredServices {
    private static int lastPort;
    private LocalApiServer server;

    @Override
    protected void before() {
        super.before();
        server = new LocalApiServer();
        try {
            server.start(lastPort);
        } catch (java.io.UncheckedIOException busy) {
            server.start();
        }
        lastPort = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        System.setProperty("sticker.api.host", server.url());
        System.setProperty("sticker.tenor.url", server.url());
        System.setProperty("sticker.chat.host", server.chatUrl());
    }

    @Override
    protected void after() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) RequestExecutor.getExecutor();
        for (int i = 0; i < 200 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        System.clearProperty("sticker.api.host");
        System.clearProperty("sticker.tenor.url");
        System.clearProperty("sticker.chat.host");
        server.stop();
        super.after();
    }

    public LocalApiServer server() { return server; }

    public String url() { return server.url(); }

    /** How many users the server has following the user. */
    public long followers(String userId) {
        synchronized (server.store) { return server.store.follows.stream().filter(f -> f.endsWith(">" + userId)).count(); }
    }

    /** The record of a kind ("packs", "stickers", ...) the server holds under the id, or null. */
    public com.google.gson.JsonObject get(String kind, String id) {
        synchronized (server.store) { return server.store.get(kind, id); }
    }

    /** Adds (or replaces) a record of a kind ("packs", "stickers", ...) beside the seed data. */
    public void put(String kind, com.google.gson.JsonObject record) {
        synchronized (server.store) { server.store.put(kind, Store.idOf(record), record); }
    }
}
