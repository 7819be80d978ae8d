package server;

import org.junit.rules.ExternalResource;

/**
 * Starts the local API server (stubs/server) for a test and points the app at it through the
 * `sticker.api.host` and `sticker.tenor.url` settings; clears both and stops it afterwards.
 */
public class LocalApiServerRule extends ExternalResource {
    private LocalApiServer server;

    @Override
    protected void before() {
        server = new LocalApiServer().start();
        System.setProperty("sticker.api.host", server.url());
        System.setProperty("sticker.tenor.url", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("sticker.api.host");
        System.clearProperty("sticker.tenor.url");
        server.stop();
    }

    public LocalApiServer server() { return server; }

    public String url() { return server.url(); }
}
