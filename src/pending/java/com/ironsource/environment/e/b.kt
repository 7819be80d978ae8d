/*
 * Reads global data for the keys from a_2.a() and passes it through the companion's a(), which
 * also serves callers holding their own JSONObject.
 */
package com.ironsource.environment.e

import com.ironsource.environment.c.c_2
import com.ironsource.environment.c.d_2
import org.json.JSONException
import org.json.JSONObject

class b {
    @Throws(JSONException::class)
    fun a(): JSONObject {
        val tokenData = mGlobalDataReader!!.a(mTokenKeyList)
        return b.a(tokenData)
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun a(data: JSONObject):JSONObject {
            val metadata: JSONObject? = d_2.a(data.optJSONObject("md"))
            // When d_2.a gives null the existing "md" entry stays. Otherwise put overwrites it in
            // place, and the same object is returned.
            if (metadata != null) {
                data.put("md", metadata)
            }
            return data
        }
    }

    @JvmField
    val mTokenKeyList: Array<String>
    @JvmField
    val mGlobalDataReader: c_2

    init {
        mTokenKeyList = a_2.a()
        mGlobalDataReader = c_2()
    }
}
