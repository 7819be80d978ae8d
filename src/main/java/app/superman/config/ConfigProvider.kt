/*
 * Resolves remote config values either straight from FirebaseRemoteConfig or, once a test mode is
 * confirmed, from the content provider at PROVIDER_URI, which can override them. The public
 * getters sanitize the key and check isTestMode. In test mode they query the provider with the key
 * as selection and the key plus this app's package name as arguments, and fall back to Firebase
 * when no row comes back. isTestMode is computed lazily by verifyTestMode, a handshake with the
 * provider. The app sends a time-based text and a freshly generated public key encrypted with a
 * bundled key, and accepts only if the reply decrypts with the fresh private key to that same
 * text. A successful check caches true and registers SupermanReceiver, whose broadcast calls
 * uploadConfig to push every Firebase value to the provider as JSON.
 */
package app.superman.config

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.AppContext
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.bratelio.sticker.superman.core.R
import app.util2.Logger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Config provider
 */
object ConfigProvider {

    private const val SECURITY_TAG = "SuperManSecurity"

    /**
     * One URI serves every query and the insert in uploadConfig; the selection string carries
     * either the config key or a command name.
     */
    private const val PROVIDER_URI = "content://com.bratelio.sticker.superman.provider/config"

    // null until the test mode has been verified once
    private var testModeCache: Boolean? = null

    /**
     * The context is resolved on first use, which only happens in test mode, so AppContext must be
     * ready before any test-mode read.
     */
    private val contextLazy: Lazy<Context> = lazy { AppContext.getContext() }


    /**
     * The first column of the first row is parsed with String.toBoolean, so anything but "true"
     * (any case) yields false. When there is no row or the cursor is null, the Firebase value is
     * used.
     */
    private fun readBoolean(context: Context, config: FirebaseRemoteConfig, key: String): Boolean {
        return context.contentResolver.query(Uri.parse(PROVIDER_URI), null, key, arrayOf(key, context.packageName), null)?.use {
            if (it.moveToFirst()) {
                val asString = it.getString(0)
                asString.toBoolean()
            } else {
                config.getBoolean(key)
            }
        } ?: config.getBoolean(key)
    }

    /**
     * toLong throws NumberFormatException on non-numeric provider text; nothing here catches it,
     * so it reaches the caller of getLong.
     */
    private fun readLong(context: Context, config: FirebaseRemoteConfig, key: String): Long {
        return context.contentResolver.query(Uri.parse(PROVIDER_URI), null, key, arrayOf(key, context.packageName), null)?.use {
            if (it.moveToFirst()) {
                it.getString(0).toLong()
            } else {
                config.getLong(key)
            }
        } ?: config.getLong(key)
    }

    /**
     * Gets boolean value
     */
    @JvmStatic
    fun getBoolean(config: FirebaseRemoteConfig, key: String): Boolean {
        // For example "ad.enable" becomes "ad_enable" and "1st" becomes "_st"; the mapped key is
        // used for both Firebase and the provider.
        val realKey = sanitizeKey(key)
        // The first read of isTestMode may run verifyTestMode, which does provider calls and RSA
        // key generation.
        return if (!isTestMode) {
            config.getBoolean(realKey)
        } else {
            readBoolean(contextLazy.value, config, realKey)
        }
    }

    /**
     * Gets long value
     */
    @JvmStatic
    fun getLong(config: FirebaseRemoteConfig, key: String): Long {
        val realKey = sanitizeKey(key)
        return if (!isTestMode) {
            config.getLong(realKey)
        } else {
            readLong(contextLazy.value, config, realKey)
        }
    }

    /**
     * Gets String value
     */
    @JvmStatic
    fun getString(config: FirebaseRemoteConfig, key: String): String? {
        val realKey = sanitizeKey(key)
        return if (!isTestMode) {
            config.getString(realKey)
        } else {
            readString(contextLazy.value, config, realKey)
        }
    }

    private fun getContext(): Context {
        return contextLazy.value
    }

    private fun readString(context: Context, config: FirebaseRemoteConfig, key: String): String? {
        // The cursor goes to use without a safe call, so the null check sits inside the block. A
        // found row with a null column yields null rather than the Firebase value.
        return context.contentResolver.query(Uri.parse(PROVIDER_URI), null, key, arrayOf(key, context.packageName), null).use {
            if (it != null && it.moveToFirst()) {
                val asString = it.getString(0)
                asString
            } else {
                config.getString(key)
            }
        }
    }


    /**
     * Get Boolean
     */
    @JvmStatic
    fun getBooleanOrNull(key: String): Boolean? {
        // Outside test mode this returns null without touching the provider; in test mode null
        // means the provider had no row. Unlike getBoolean, the key is not sanitized.
        if (!isTestMode) {
            return null
        }
        return getContext().let { queryProviderValue(it, key)?.toBoolean() }
    }

    /**
     * Get Long
     */
    @JvmStatic
    fun getLongOrNull(key: String): Long? {
        if (!isTestMode) {
            return null
        }
        // Non-numeric provider text makes toLong throw here.
        return getContext().let { queryProviderValue(it, key)?.toLong() }
    }

    /**
     * Get String
     */
    @JvmStatic
    fun getProviderValue(key: String): String? {
        if (!isTestMode) {
            return null
        }
        return getContext().let {
            queryProviderValue(it, key)
        }
    }

    /**
     * Uses the same query shape as the readers, but gives null for a missing row or null cursor
     * instead of falling back to Firebase.
     */
    private fun queryProviderValue(context: Context, key: String): String? {
        return context.contentResolver.query(Uri.parse(PROVIDER_URI), null, key,
            arrayOf(key, context.packageName), null)?.use {
            if (it.moveToFirst()) {
                it.getString(0)
            } else {
                null
            }
        }
    }

    /**
     * Builds {"key": key, "value": {asBool, asDouble, asLong, asString, source}}. Each conversion
     * sits in runCatching because a value may not convert. A failed asBoolean is written as false,
     * while a failed asDouble, asLong or asString puts null, which JSONObject.put treats as
     * removing that field.
     */
    private fun toJsonEntry(configValue: FirebaseRemoteConfigValue, key: String): JSONObject {
        val jsonObject = JSONObject()
        val value = JSONObject().apply {
            put("asBool", runCatching { configValue.asBoolean() }.getOrNull() ?: false)
            put("asDouble", runCatching { configValue.asDouble() }.getOrNull())
            put("asLong", runCatching { configValue.asLong() }.getOrNull())
            put("asString", runCatching { configValue.asString() }.getOrNull())
            put("source", configValue.source)
        }
        jsonObject.put("key", key)
        jsonObject.put("value", value)
        return jsonObject
    }

    /**
     * Sanitizes key
     */
    private fun sanitizeKey(key: String): String {
        // [^a-zA-Z0-9_]  --  非大小写字母 数字 下划线
        // |^[0-9]         --  以数字开头字符串
        return "[^a-zA-Z0-9_]|^[0-9]".toRegex().replace(key, "_").apply {
            // The key is logged on every call, even when sanitizing changed nothing.
            Logger.log("SUPER_MAN_FIX", "Fix Key \"$key\" -> \"$this\"") }
    }

    /**
     * Verify test
     */
    @Synchronized
    fun verifyTestMode(): Boolean {
        // Because the method is synchronized, concurrent first readers run only one handshake;
        // later calls return the cached result. Every failure path stores false, so a failed check
        // is not retried while the process lives.
        return try {
            val cached = testModeCache
            if (cached != null) {
                return cached
            }
            val applicationContext = AppContext.getContext() ?: return false.also { testModeCache = false }
            // This first query only tests whether a row exists for "super_test_mode"; its contents
            // are ignored.
            val query = applicationContext.contentResolver.query(Uri.parse(PROVIDER_URI), null,
                "super_test_mode", null, null)
                ?: return false.also { testModeCache = false }
            if(!query.moveToFirst()) {
                return false.also {
                    testModeCache = false
                    query.close()
                }
            } else {
                query.close()
            }

            //A, Security Check Begins
            //A.1, Build A Token From The Current Time
            val textToEncrypt = "SuperMan:${System.currentTimeMillis()}"
            if(TextUtils.isEmpty(textToEncrypt)) {
                return false.also {
                    testModeCache = false
                }
            }
            //A.1, Generate Key Pair
            val keyPairGenerator = RsaCipher.generateKeyPair() ?: return false.also {
                testModeCache = false
            }
            //A.2, Encrypt The Generated Public Key With The Bundled Public Key
            val encryptedTextPollinated = RsaCipher.encryptWithResourceKey(R.raw.public_key, keyPairGenerator.second)
            // The provider gets the plain text and the Base64 of the encrypted fresh public key.
            // It is expected to return, in Base64, that text encrypted with the fresh public key.
            val queryToken = applicationContext.contentResolver.query(Uri.parse(PROVIDER_URI), null,
                "super_test_security", arrayOf(textToEncrypt, RsaCipher.encodeBase64(encryptedTextPollinated)), null)
                ?: return false.also { testModeCache = false }
            if(!queryToken.moveToFirst())
            {
                queryToken.close()
                return false.also { testModeCache = false }
            } else {
                val base64Token = queryToken.getString(0)
                queryToken.close()
                if(TextUtils.isEmpty(base64Token)) {
                    return false.also {
                        testModeCache = false
                    }
                }
                // A malformed reply makes decodeBase64 return null, and decryptWithPrivateKey then
                // returns null, which fails the check.
                val base64TokenBytes = RsaCipher.decodeBase64(base64Token)
                val decryptedTokenText = RsaCipher.decryptWithPrivateKey(keyPairGenerator.first, base64TokenBytes)
                    ?: return false.also { testModeCache = false }
                // The check accepts only when the decrypted reply, read as UTF-8, equals the sent
                // text exactly.
                if(!TextUtils.equals(String(decryptedTokenText, Charsets.UTF_8), textToEncrypt)) {
                    return false.also { testModeCache = false }
                }
                testModeCache = true
            }
            // Registration happens only on the first successful check, because later calls return
            // early from the cache.
            SupermanReceiver.register(AppContext.getContext())
            return true
        } catch (e: Exception) {
            // Any exception from the provider or RSA calls also caches false.
            testModeCache = false
            e.printStackTrace()
            false
        }
    }

    /**
     * The cache is read without the lock; the synchronized verifyTestMode is entered only while it
     * is still null.
     */
    val isTestMode: Boolean
        get() = testModeCache ?: verifyTestMode()

    /**
     * Upload the config data with the right format of Json
     */
    fun uploadConfig() {
        // Takes every key from the default Firebase instance, one JSON entry each. The whole array
        // is inserted as one string under "all_rc" together with the package name; an empty config
        // sends "[]".
        val jsonArray = JSONArray()
        val all = FirebaseRemoteConfig.getInstance().all
        for ((key, value) in all) {
            jsonArray.put(toJsonEntry(value, key))
        }

        val cr = AppContext.getContext().contentResolver

        cr.insert(Uri.parse(PROVIDER_URI),
            ContentValues().apply {
                put("pkgName", AppContext.getContext().packageName)
                put("all_rc", jsonArray.toString())
            })
    }



}
