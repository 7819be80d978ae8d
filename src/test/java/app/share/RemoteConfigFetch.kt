package app.share

import app.config.ConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Makes the given JSON the fetched remote config (the stand-in reads it from a file). */
object RemoteConfigFetch {
    fun fetch(json: String) {
        val source = File.createTempFile("remote-config", ".json")
        source.deleteOnExit()
        source.writeText(json)
        System.setProperty(FirebaseRemoteConfig.SOURCE_PROPERTY, source.path)
        ConfigLoader.getInstance().fetchAndActivate()
        ShadowLooper.idleMainLooper()
    }

    fun reset() {
        fetch("{}")
        System.clearProperty(FirebaseRemoteConfig.SOURCE_PROPERTY)
    }
}
