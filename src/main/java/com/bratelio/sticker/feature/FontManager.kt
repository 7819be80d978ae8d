/*
 * Downloads locale-specific font feature modules through Play Feature Delivery and registers their
 * fonts with TextStyle once they are installed. loadFont picks the configs whose country or
 * language matches the system locale, requests their modules in one install session, and follows
 * that session's status through a listener. On INSTALLED, or when startInstall returns session id
 * 0, logAssets runs addToStyle on each matched config. addToStyle loads the module's DynamicFont
 * by class name through reflection and passes the font ids that resolve to TextStyle.addFontMap.
 * installOnApplicationOnAttachBaseContext belongs in attachBaseContext so SplitCompat can expose
 * the code and resources of downloaded modules.
 */
package com.bratelio.sticker.feature

import analytics2.EventTracker
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import app.AppContext
import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.bratelio.sticker.moudle.maker.TextStyle
import kotlin.reflect.full.createInstance
import app.util2.Logger

@Keep
object FontManager {

    private const val TAG = "FontFeatureDelivery"

    @Keep
    interface DynamicFont{
        /**
         * Maps each font resource id to a pair of strings that addToStyle forwards unchanged to
         * TextStyle.addFontMap.
         */
        fun getDynamicResource(): MutableMap<Int, Pair<String, String>>
    }

    /**
     * One downloadable font module: matched to the locale by country or language, installed by
     * moduleName, and read through the DynamicFont class named by dynamicClassName; added records
     * that its fonts were already registered.
     */
    private data class FontConfig(
        val country: String,
        val language: String,
        val moduleName: String,
        val dynamicClassName: String,
        var added: Boolean = false
    ){
        fun addToStyle(){
            // Makes repeated calls, such as a later INSTALLED update or a session id of 0, into
            // no-ops once fonts are registered.
            if(added){
                return
            }
            try {
                val dynamicResource = mutableMapOf<Int, Pair<String, String>>()
                // Uses objectInstance for Kotlin object declarations and otherwise calls the
                // no-arg constructor; if the class cannot be loaded, the outer catch logs the
                // error and added stays false.
                val dynamicFont = Class.forName(dynamicClassName).kotlin.also { Logger.debug(TAG, "Class.forName(dynamicClassName) : $it") }
                    .let { it.objectInstance?:it.createInstance().also { Logger.debug(TAG, "kClass. createInstance : $it")  } } as DynamicFont

                val fontResources = dynamicFont.getDynamicResource()
                // Each id is tried on its own, so one unresolvable font does not drop the others;
                // an id is kept only if getFont did not throw.
                fontResources.keys.forEach {fontRes ->
                    try {
                        val font = ResourcesCompat.getFont(AppContext.get(), fontRes)
                        fontResources[fontRes]?.let { dynamicResource[fontRes] = it }
                        Logger.debug(TAG, "addToStyleText SUCCE -> getFont $fontRes : $font")
                    }catch (e: Throwable){
                        Logger.debug(TAG, "addToStyleText ERROR -> getFont $fontRes : $e")
                    }
                }

                // When nothing resolved, added stays false, so a later call retries.
                if(dynamicResource.isNotEmpty()){
                    TextStyle.addFontMap(dynamicResource)
                    added = true
                }


            }catch (e: Throwable){
                Logger.debug(TAG, "addToStyleText Exception : $e")
            }


        }
    }

    @JvmStatic
    fun installOnApplicationOnAttachBaseContext(context: Context) {
        SplitCompat.install(context)
    }

    private var loadingFont = false

    private val configs = listOf(
        FontConfig("JP", "ja", "font_jp", "com.bratelio.sticker.font.dynamic.JPFontImpl"),
        FontConfig("KR", "ko", "font_kr", "com.bratelio.sticker.font.dynamic.KRFontImpl"),
    )

    @JvmStatic
    @Synchronized
    fun loadFont() {
        // Prevents overlapping install sessions. The flag is cleared when a session ends as
        // INSTALLED, FAILED or CANCELED, when startInstall fails or finds every module installed,
        // or when no config matches.
        if(loadingFont){
            Logger.debug(TAG, "in loading Font, skip")
            return
        }

        loadingFont = true

        Logger.debug(TAG, "start load Font")

        // Uses the device's system locale rather than the app's, so a device set to ja_US still
        // matches JP through its language.
        val localLocal = Resources.getSystem().configuration.locale ?: return
        val localCountry = localLocal.country
        val localLanguage = localLocal.language

        val manager = SplitInstallManagerFactory.create(AppContext.get())

        manager.installedModules.forEach {
            Logger.debug(TAG, "install module -> $it")
        }

        val request = SplitInstallRequest.newBuilder()

        // Matching is case-insensitive and needs either field: ko_JP matches both configs, en_KR
        // matches only KR, and en_US matches none.
        val filter = configs.filter {
            TextUtils.equals(it.country.lowercase(), localCountry.lowercase())
            || TextUtils.equals(it.language.lowercase(), localLanguage.lowercase())
        }.onEach {
            request.addModule(it.moduleName)
        }
        val moduleNames = filter.map { it.moduleName }
        // True when at least one requested module is absent, so the analytics events fire only
        // when a download is expected.
        val neverInstalled = moduleNames.any {
            !manager.installedModules.contains(it)
        }

        if(filter.isEmpty()){
            Logger.debug(TAG, "end loadFont : filter empty")
            loadingFont = false
            return
        }

        // Filled in by the success callback; until then the listener compares session ids against
        // 0.
        var mySessionId = 0
        // lateinit lets the lambda refer to itself, so it can unregister once its session ends.
        lateinit var listener: SplitInstallStateUpdatedListener
        listener = SplitInstallStateUpdatedListener { sessionState ->
            if(sessionState.sessionId() == mySessionId){
                when (sessionState.status()) {
                    SplitInstallSessionStatus.UNKNOWN -> Logger.debug(TAG, "Update : UNKNOWN")
                    SplitInstallSessionStatus.PENDING -> Logger.debug(TAG, "Update : PENDING")
                    SplitInstallSessionStatus.DOWNLOADING -> Logger.debug(TAG, "Update : DOWNLOADING")
                    SplitInstallSessionStatus.DOWNLOADED -> Logger.debug(TAG, "Update : DOWNLOADED")
                    SplitInstallSessionStatus.INSTALLING -> Logger.debug(TAG, "Update : INSTALLING")
                    SplitInstallSessionStatus.INSTALLED -> {
                        Logger.debug(TAG, "Update : INSTALLED")
                        if(neverInstalled){
                            EventTracker.logEvent("Text_Load_Succ")
                        }
                        // Registers fonts from every matched config, including modules that were
                        // installed before.
                        logAssets(filter)
                        loadingFont = false
                        manager.unregisterListener(listener)

                    }
                    SplitInstallSessionStatus.FAILED -> {
                        Logger.debug(TAG, "Update : FAILED")
                        if(neverInstalled){
                            EventTracker.logEvent("Text_Load_Fail")
                        }
                        loadingFont = false
                        manager.unregisterListener(listener)
                    }
                    SplitInstallSessionStatus.CANCELED -> {
                        Logger.debug(TAG, "Update : CANCELED")
                        loadingFont = false
                        manager.unregisterListener(listener)
                    }
                    SplitInstallSessionStatus.CANCELING -> Logger.debug(TAG, "Update : CANCELING")
                    SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> Logger.debug(TAG, "Update : REQUIRES_USER_CONFIRMATION")
                }
            }
        }

        // Registered before startInstall so status updates that arrive early are not missed.
        manager.registerListener(listener)

        if(neverInstalled){
            EventTracker.logEvent("Text_Load_Start")
        }

        val myRequest = request.build()

        manager.startInstall(myRequest)
            .addOnSuccessListener {
                mySessionId = it
                Logger.debug(TAG, "startInstall onSuccess : $it")
                // A session id of 0 means all requested modules are already installed and no
                // session runs, so the fonts are registered here and the listener is removed.
                if(it == 0){
                    manager.unregisterListener(listener)
                    logAssets(filter)
                    loadingFont = false
                }
            }
            .addOnFailureListener {
                Logger.debug(TAG, "startInstall OnFailure : ${it.message}")
                manager.unregisterListener(listener)
                loadingFont = false
            }
    }

    /**
     * Synchronized so that listener and success callbacks cannot register fonts at the same time.
     */
    @Synchronized
    private fun logAssets(config: List<FontConfig>) {
        config.forEach { it.addToStyle() }
    }
}
