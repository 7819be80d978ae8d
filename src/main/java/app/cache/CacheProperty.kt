/*
 * Holds one keyed value, read from a getter lambda or an overriding fetchValue, and reports it
 * through PropertyManager when it differs from the cached value. updateIfChanged reports nothing
 * until this exact instance is registered under its key.
 */
package app.cache

import android.text.TextUtils

abstract class CacheProperty<T>(private val key: String, private var valueGetter: (() -> T)? = null) {

    private var cachedValue: T? = null

    fun getKey() = key

    @Synchronized
    fun updateIfChanged() {
        val value = fetchValue()
        if (!PropertyManager.isRegistered(this)) return
        var doUpdate = cachedValue == null
        if (cachedValue != null) {
            // Only Int, String, Long and Boolean are compared. Once a value is cached, any other
            // type never counts as changed.
            doUpdate = when (value) {
                is Int -> value != (cachedValue as Int)
                is String -> !TextUtils.equals(value, (cachedValue as String))
                is Long -> value != (cachedValue as Long)
                is Boolean -> value != (cachedValue as Boolean)
                else -> false
            }
        }
        if (doUpdate) {
            cachedValue = value
            PropertyManager.reportProperty(false, this, value)
        }
    }

    open fun fetchValue(): T {
        return valueGetter?.invoke() ?: throw RuntimeException("必须实现其中一个 1、参数实现 2、方法实现")
    }

    fun setValueGetter(valueGetter: (() -> T)?) {
        this.valueGetter = valueGetter
    }

}
