package appinfo;

import com.bratelio.sticker.data.config.HttpApisConf;

/**
 * What the HTTP and device code needs to know about the app, registered with ServiceLocator
 * (app.bridge.AppInfoProvider implements it). The default methods are the names the callers use,
 * each answered by the implementation method that holds that value.
 */
public interface AppInfoSpec {

    // ---- implemented by AppInfoProvider ----

    long getVersionCode();

    int getActiveDays();

    boolean isLoggedIn();

    long getContentLang();

    String getUserToken();

    long getCacheTimeout();

    HttpApisConf getHttpApis();

    String getApiVersion();

    String getUserName();

    void clearUserData();

    String getAppKey();

    String getProductName();

    // ---- the callers' names ----

    default HttpApisConf getHttpApisConf() {
        return getHttpApis();
    }

    /** The API authorization token ("" or null when there is none yet). */
    default String getAuthToken() {
        return getUserToken();
    }

    default void clearToken() {
        clearUserData();
    }

    default long getCacheTtl() {
        return getCacheTimeout();
    }

    default String getAbTest() {
        return getAppKey();
    }

    default String getAppId() {
        return getProductName();
    }

    default String getAppName() {
        return getProductName();
    }
}
