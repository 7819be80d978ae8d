/*
 * a_3 reads the "plumbus" string from the object stored under instanceId and wraps it with
 * q_2.a_2. It falls back to q_2.b() when there is no such object or when q_2.a_2 returns null.
 */
package com.ironsource.mediationsdk.a

import com.ironsource.mediationsdk.demandOnly.q_2
import org.json.JSONObject

fun interface a_2 {
    fun a(instanceId: String): q_2?

    class a_3(private val instances: JSONObject? = JSONObject()) : a_2 {
        override fun a(instanceId: String): q_2? {
            val data = instances?.optJSONObject(instanceId)
            val instance = data?.optString("plumbus")
            return instance?.let { q_2.a_2(instance) } ?: q_2.b()
        }
    }
}
