package com.ironsource.environment.a

import com.ironsource.environment.ContextProvider
import com.ironsource.environment.c.c_2
import com.ironsource.environment.c.d_2
import org.json.JSONException
import org.json.JSONObject

/**
 * this class retrieves the auction data from the global data
 */
class b(private val a: com.ironsource.environment.c.a_2.a_3?) {

    private val mAuctionKeyList: ArrayList<String> = ArrayList(a_2().a)
    private val mGlobalDataReader = c_2()

    /**
     * method for retrieving the auction data
     * the auction keys are read through the object given to the constructor when there is one,
     * and from the global data otherwise
     * @return auction data object
     */
    @Throws(JSONException::class)
    fun a(): JSONObject? {
        var payload: JSONObject? = null

        // With a given, the keys are picked from the data c_2 reads for the application context
        // and a.
        a?.let {
            payload = c_2.a(
                mGlobalDataReader.a(ContextProvider.getInstance().applicationContext, it),
                mAuctionKeyList.toTypedArray())
        }

        // Falls back to the global data when a is null or the read for a gave null.
        if (payload == null) {
            payload = mGlobalDataReader.a(mAuctionKeyList)
        }

        // optJSONObject gives null when "md" is missing or not an object; "md" is replaced only
        // when d_2.a returns non-null.
        val metadata = d_2.a(payload!!.optJSONObject("md"))

        if (metadata != null) {
            payload!!.put("md", metadata)
        }

        return payload
    }
}
