/*
 * init copies the key list from a fresh a_2 and creates one c_2 reader. Each call to a() returns
 * what that reader gives for those keys.
 */
package com.ironsource.environment.b

import com.ironsource.environment.c.c_2
import org.json.JSONException
import org.json.JSONObject

class b {
    private val mEventsKeyList: ArrayList<String>
    private val mGlobalDataReader: c_2
    @Throws(JSONException::class)
    fun a(): JSONObject {
        return mGlobalDataReader!!.a(mEventsKeyList)
    }

    init {
        mEventsKeyList = ArrayList(a_2().a)
        mGlobalDataReader = c_2()
    }
}
