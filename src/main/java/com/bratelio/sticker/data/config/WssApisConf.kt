package com.bratelio.sticker.data.config

import com.google.gson.annotations.SerializedName
import com.calrolin.common.data.JsonModels

/**
 * These are Gson annotations, so snake_case keys such as reconnection_delay map to these fields,
 * and host is the only mutable one. The host defaults to the system property "sticker.chat.host"
 * (runs and tests point it at the local server), else the production host.
 */
data class WssApisConf(
    var host:String = System.getProperty("sticker.chat.host", "https://chat.service.example"),
    @SerializedName("reconnection_attempts")
    val reconnectionAttempts:Int = 0,
    @SerializedName("reconnection_delay")
    val reconnectionDelay:Long = 1000L,
    @SerializedName("reconnection_delay_max")
    val reconnectionDelayMax:Long = 5000L
) : JsonModels()
