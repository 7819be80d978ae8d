package server;

import app.analytics.RegisteredServices;

/**
 * Starts the local API server (stubs/server) for a test and points the app at it through the
 * `sticker.api.host` and `sticker.tenor.url` settings; clears both and stops it afterwards, and puts
 * back the services the test registered its own of (AppConfig, AppInfoSpec).
 * Each test gets a fresh server with the seed data, on the port the previous one had when that is
 * free again, so clients built once per process (Retrofit base URLs) keep reaching it.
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
    }

    @Override
    protected void after() {
        System.clearProperty("sticker.api.host");
        System.clearProperty("sticker.tenor.url");
        server.stop();
        super.after();
    }

    public LocalApiServer server() { return server; }

    public String url() { return server.url(); }

    /** How many users the server has following the user. */
    public long followers(String userId) {
        synchronized (server.store) { return server.store.follows.stream().filter(f -> f.endsWith(">" + userId)).count(); }
    }

    /** Adds (or replaces) a record of a kind ("packs", "stickers", ...) beside the seed data. */
    public void put(String kind, com.google.gson.JsonObject record) {
        synchronized (server.store) { server.store.put(kind, Store.idOf(record), record); }
    }
}
