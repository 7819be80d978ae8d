package app.analytics;

import org.junit.rules.ExternalResource;

import java.util.HashMap;
import java.util.Map;

import appinfo.AppInfoSpec;
import config.AppConfig;
import deeplink.DeepLinkHandler;

/**
 * Puts the services registered before a test back after it. ServiceLocator keeps them for the whole
 * run (MainApplication registers the app's once), so a test that registers its own AppConfig,
 * AppInfoSpec or DeepLinkHandler would otherwise leave it to the tests after it.
 */
public class RegisteredServices extends ExternalResource {
    private final Map<Class<?>, Object> saved = new HashMap<>();

    @Override
    protected void before() {
        for (Class<?> type : new Class<?>[]{AppConfig.class, AppInfoSpec.class, DeepLinkHandler.class}) {
            try {
                saved.put(type, ServiceLocator.getService(type));
            } catch (IllegalArgumentException none) {
                // not registered (a plain JUnit test: no MainApplication)
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void after() {
        saved.forEach((type, service) -> ServiceLocator.registerService((Class<Object>) type, service));
    }
}
