package com.ironsource.environment.d

import com.ironsource.environment.c.c_2
import org.json.JSONException
import org.json.JSONObject

/**
 * This class will get the Init data. We will use the global data and will return the relevant keys
 */
class b  {
    private val mInitKeyList: ArrayList<String>
    private val mGlobalDataReader: c_2
    @Throws(JSONException::class)
    fun a(): JSONObject {
        return mGlobalDataReader!!.a(mInitKeyList)
    }

    init {
        mInitKeyList = ArrayList(a_2().a)
        mGlobalDataReader = c_2()
    }
}
