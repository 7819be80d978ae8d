/*
 * A thin forwarding layer: readString goes to ConfigProvider.getString, with its sanitizing and
 * test-mode override, and syncConfig to ConfigProvider.uploadConfig.
 */
package app.superman.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object ConfigSync {
    /**
     *  Reads string config value.
     */
    @JvmStatic
    fun readString(config: FirebaseRemoteConfig, key: String): String? {
        return ConfigProvider.getString(config, key)
    }

    /**
     * Sync config
     */
    fun syncConfig() {
        ConfigProvider.uploadConfig()
    }

}
