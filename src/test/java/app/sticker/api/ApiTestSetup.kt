/*
 * Sets up the services the API client tests read through ServiceLocator. StickerTestConfig.install
 * registers a base AppConfig, which is then wrapped in a proxy that answers getTenorV2ApiKey
 * itself and forwards every other call to the base. After an anonymous FirebaseAuth sign-in, an
 * AppInfoSpec is registered whose token and user name come from that user.
 */
package app.sticker.api

import androidx.test.core.app.ApplicationProvider
import app.analytics.ServiceLocator
import app.config.ConfigLoader
import appinfo.AppInfoSpec
import com.bratelio.sticker.data.config.HttpApisConf
import com.google.firebase.auth.FirebaseAuth
import config.AppConfig
import sticker.StickerTestConfig
import java.lang.reflect.Proxy

/**
 * Wiring the application does at start, for the API client tests: the app context, an AppConfig,
 * and an AppInfoSpec whose token is the Firebase stand-in's ID token of an anonymous user.
 */
object ApiTestSetup {
    fun install() {
        StickerTestConfig.install(ApplicationProvider.getApplicationContext())
        // Read before re-registering, so the proxy forwards to the earlier config and not to
        // itself.
        val base = ServiceLocator.getService(AppConfig::class.java)
        ServiceLocator.registerService(AppConfig::class.java, Proxy.newProxyInstance(
            AppConfig::class.java.classLoader, arrayOf(AppConfig::class.java)
        ) { _, method, args ->
            if (method.name == "getTenorV2ApiKey") "local-key" else method.invoke(base, *(args ?: emptyArray()))
        } as AppConfig)
        val auth = FirebaseAuth.getInstance()
        auth.signInAnonymously()
        ServiceLocator.registerService(AppInfoSpec::class.java, object : AppInfoSpec {
            override fun getVersionCode() = 0L
            override fun getActiveDays() = 0
            override fun isLoggedIn() = false
            override fun getContentLang() = 0L
            // Takes the token from the result of getIdToken without waiting on it; with no current
            // user it returns null.
            override fun getUserToken(): String? = auth.currentUser?.getIdToken(false)?.result?.token
            override fun getCacheTimeout() = 0L
            override fun getHttpApis(): HttpApisConf = ConfigLoader.getInstance().getHttpApisConf()
            override fun getApiVersion() = "device"
            override fun getUserName() = auth.currentUser?.uid ?: ""
            override fun clearUserData() {}
            override fun getAppKey() = ""
            override fun getProductName() = "hdSticker"
        })
    }
}
