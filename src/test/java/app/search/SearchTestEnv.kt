/*
 * Registers the services the search, tag and GIF tests read through ServiceLocator. The
 * AppInfoSpec reports a signed-in user with a fixed token and takes its HTTP APIs from
 * ConfigLoader. AppConfig is a dynamic proxy that answers getTenorV2ApiKey with the chosen key,
 * runs interface default methods, handles the Object methods and gives every other method a zero,
 * false, empty string or null by return type. install uses a fixed key, and installTenorKey lets a
 * test pass another.
 */
package app.search

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.AppContext
import app.analytics.ServiceLocator
import app.config.ConfigLoader
import appinfo.AppInfoSpec
import com.bratelio.sticker.data.config.HttpApisConf
import config.AppConfig
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * Test set-up of the search/tag/GIF tests: the app context, the signed-in token the local server
 * accepts, and an AppConfig that hands out a Tenor key (other values empty/zero).
 */
object SearchTestEnv {
    fun install() {
        installTenorKey("local-tenor-key")
    }

    /** Registers the AppConfig with the given Tenor key. */
    fun installTenorKey(tenorKey: String) {
        AppContext.init(ApplicationProvider.getApplicationContext<Application>())
        ServiceLocator.registerService(AppInfoSpec::class.java, object : AppInfoSpec {
            override fun getVersionCode() = 0L
            override fun getActiveDays() = 0
            override fun isLoggedIn() = true
            override fun getContentLang() = 0L
            override fun getUserToken() = "local-token-searcher"
            override fun getCacheTimeout() = 0L
            override fun getHttpApis(): HttpApisConf = ConfigLoader.getInstance().getHttpApisConf()
            override fun getApiVersion() = "device"
            override fun getUserName() = "searcher"
            override fun clearUserData() {}
            override fun getAppKey() = ""
            override fun getProductName() = "test"
        })
        val handler = InvocationHandler { proxy, method, args ->
            when {
                method.name == "getTenorV2ApiKey" -> tenorKey
                method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
                method.name == "hashCode" -> System.identityHashCode(proxy)
                // equals is identity, consistent with identityHashCode above.
                method.name == "equals" -> proxy === args!![0]
                method.name == "toString" -> "SearchTestEnv"
                // A primitive return cannot be null, since unboxing null would throw, so each
                // primitive gets its zero value, String gets an empty string and any other type
                // gets null.
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                method.returnType == Float::class.javaPrimitiveType -> 0f
                method.returnType == Double::class.javaPrimitiveType -> 0.0
                method.returnType == String::class.java -> ""
                else -> null
            }
        }
        val config = Proxy.newProxyInstance(AppConfig::class.java.classLoader, arrayOf(AppConfig::class.java), handler) as AppConfig
        ServiceLocator.registerService(AppConfig::class.java, config)
    }
}
