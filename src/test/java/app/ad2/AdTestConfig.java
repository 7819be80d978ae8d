/*
 * Test helper that makes ad_pos_conf and ad_common_conf the active remote config. It writes both
 * values as JSON text into a temporary file, points FirebaseRemoteConfig.SOURCE_PROPERTY at it,
 * runs ConfigLoader's fetchAndActivate, and then clears the property.
 */
package app.ad2;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.ConfigLoader;

/** Puts ad_pos_conf / ad_common_conf into the remote config the way a fetch delivers them. */
public final class AdTestConfig {
    private AdTestConfig() {
    }

    /**
     * Both arguments are stored as strings, so callers pass JSON text. An empty string is passed
     * through unchanged.
     */
    public static void apply(String adPosConf, String adCommonConf) throws Exception {
        JSONObject values = new JSONObject();
        values.put("ad_pos_conf", adPosConf);
        values.put("ad_common_conf", adCommonConf);
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), values.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, file.getPath());
        ConfigLoader.getInstance().fetchAndActivate();
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY);
    }
}
