/*
 * Keeps a registry of CacheProperty instances keyed by their key, and sends each value to Firebase
 * Analytics as a user property. It logs the value as init on registration and as update
 * afterwards. Its initializer writes the first-run time to Preferences only when the stored value
 * is 0. register must run before a property's updateIfChanged reports anything.
 */
package app.cache

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import app.AppContext
import prefs.Preferences
import app.util2.Logger

object PropertyManager {

    private val properties = LinkedHashMap<String, CacheProperty<*>>()

    init {
        // Store the time of the first run once
        if (Preferences.getInstance().getLong(getPropertyKey("first_runtime")) == 0L) {
            Preferences.getInstance().putLong(getPropertyKey("first_runtime"), System.currentTimeMillis())
        }
    }

    @JvmStatic
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun register(property: CacheProperty<*>) {
        // A later property with the same key replaces the earlier one. The earlier one then fails
        // isRegistered and stops reporting.
        properties[property.getKey()] = property
        val value = property.fetchValue()
        reportProperty(true, property as CacheProperty<Any?>, value)
    }

    @JvmStatic
    @Synchronized
    fun registerAll(vararg propertys: CacheProperty<*>) = propertys.forEach {
        register(it)
    }

    /**
     * first_runtime maps to a fixed key without a suffix. Any other key, such as "lang", becomes
     * "PropertyManager_lang".
     */
    fun getPropertyKey(key: String) = if (TextUtils.equals(key, "first_runtime")) {
        "PropertyManager_key"
    } else {
        "PropertyManager_$key"
    }

    @SuppressLint("MissingPermission")
    fun <T> reportProperty(init: Boolean, iProperty: CacheProperty<T>, value: T) {
        val stringValue = value.toString()
        if (init) {
            Logger.log("PropertyManager", "init   -> ${iProperty.getKey()} : $stringValue")
        } else {
            Logger.log("PropertyManager", "update -> ${iProperty.getKey()} : $stringValue")
        }
        FirebaseAnalytics.getInstance(AppContext.getContext()).setUserProperty(iProperty.getKey(), stringValue)
    }

    @JvmStatic
    @Synchronized
    fun isRegistered(property: CacheProperty<*>): Boolean =
        properties.containsKey(property.getKey()) && properties[property.getKey()] == property

    fun getFirstRuntime() = Preferences.getInstance().getLong(getPropertyKey("first_runtime"))

}
