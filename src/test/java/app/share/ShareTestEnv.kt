package app.share

import app.config.ConfigLoader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Test set-up of the share tests: the fetched remote config and the FileProvider's path cache. */
object ShareTestEnv {
    /**
     * FileProvider caches each authority's roots in a static map; every Robolectric test has its
     * own data directory, so the roots another test cached must go.
     */
    fun clearFileProviderPaths() {
        val cache = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        cache.isAccessible = true
        synchronized(cache.get(null)!!) { (cache.get(null) as MutableMap<*, *>).clear() }
    }

    /** Makes the given JSON the fetched remote config (the stand-in reads it from a file). */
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
