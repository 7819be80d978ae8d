/*
 * Exposes three static strings: the SDK version from SDKUtils, a_2.a, and the fixed value "7".
 */
package com.ironsource.c

import com.ironsource.sdk.e.a.a_2
import com.ironsource.sdk.utils.SDKUtils

object b {

    @JvmStatic
    fun a(): String =  SDKUtils.getSDKVersion()

    @JvmStatic
    fun b(): String = a_2.a

    @JvmStatic
    fun c(): String {
        return "7"
    }
}
