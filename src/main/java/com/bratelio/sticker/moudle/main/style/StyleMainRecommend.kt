package com.bratelio.sticker.moudle.main.style

import android.text.TextUtils
import androidx.annotation.Keep
import app.config.ConfigLoader
import com.google.gson.Gson

object StyleMainRecommend {

    @JvmStatic
    fun getConfig(): Config {
        val conf = ConfigLoader.getInstance().mainRecommendConf
        // Malformed config JSON falls back to an empty Config, whose null key matches no tab.
        return try {
            Gson().fromJson(conf, Config::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Config()
        }
    }

    @Keep
    data class Config(
        private val key: String? = null,
        val child: Config? = null,
    ) {
        fun isSelectKey(tab: String): Boolean {
            // tab is never null, so a null key always gives false.
            return TextUtils.equals(tab, key)
        }
    }
}
