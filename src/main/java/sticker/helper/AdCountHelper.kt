/*
 * Counts ad-related events per key and decides whether an ad may be shown. Each instance reads and
 * writes two companion maps under one lock: a running count, and the count recorded at the last
 * shown ad. Callers ask checkCount for a decision, and after an ad is shown they call markShowAd
 * so that later checks wait out the interval again. clearCounts resets every key.
 */
package sticker.helper

import app.ad2.AdConfig
import app.util2.Logger

// 计数工具，用于做广告相关不确定时机的计数，记录广告广告的展现次数

class AdCountHelper(private val key: String, private val minCountGetter: () -> Int, private val intervalCountGetter: () -> Int) {

    fun increaseCount() {
        synchronized(countMap) {
            if (countMap.contains(key)) {
                countMap[key] = countMap[key]!! + 1
            } else {
                countMap[key] = 1
            }
            val now = countMap[key]!!
            Logger.log(TAG, "getCount: " + key + " " + (now - 1) + " -> " + countMap[key])
        }
    }

    fun getCount(): Int {
        synchronized(countMap) {
            Logger.log(TAG, "getCount: " + key + " -> " + (countMap[key] ?: 0))
            return countMap[key] ?: 0
        }
    }

    fun checkCount(needIncrement: Boolean): Boolean {
        synchronized(countMap) {
            val min = minCountGetter.invoke()
            val interval = intervalCountGetter.invoke()
            val now = getCount()
            val record = adIndexMap[key] ?: -1
            Logger.log(
                TAG, "chkCount: " + key + " -> nowCount: " + now + ", minCount: " + min
                        + ", adIndex:" + record + ", interval: " + interval
            )
            if (needIncrement) {
                increaseCount()
            }
            // The decision uses the count read before the optional increment. Example with min 3
            // and interval 2: checkCount(true) returns false at counts 0 to 2 and true at count 3,
            // which then becomes 4. markShowAd records 4, so the next true comes at count 6.
            val result = now >= min && (record == -1 || (now - record >= interval))
            Logger.log(TAG, "chkCount: " + key + " -> " + result)
            return result
        }
    }

    fun markShowAd() {
        synchronized(countMap) {
            Logger.log(TAG, "markShowAd: " + key + " -> adCount: " + getCount())
            adIndexMap[key] = getCount()
        }
    }

    companion object Statics {
        private const val TAG = "Main.Count.Helper"
        /**
         * Both maps are guarded by countMap's monitor, including adIndexMap.
         */
        private val countMap = mutableMapOf<String, Int>()
        private val adIndexMap = mutableMapOf<String, Int>()

        @JvmStatic
        val stickerDownloadCount = AdCountHelper(
            "STICKER_DOWNLOAD_I",
            minCountGetter = { AdConfig.getStickerDownloadMinCount() },
            intervalCountGetter = { AdConfig.getStickerDownloadInterval() }
        )

        val packPreviewAddSuccessCount = AdCountHelper(
            "PACK_PREVIEW_ADD_SUCCESS_I",
            minCountGetter = { AdConfig.getPackPreviewAddSuccessMinCount() },
            intervalCountGetter = { AdConfig.getPackPreviewAddSuccessInterval() },

            )

        @JvmStatic
        fun clearCounts() {
            synchronized(countMap) {
                countMap.clear()
                adIndexMap.clear()
            }
        }
    }
}
