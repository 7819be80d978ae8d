/*
 * Turns a list-loading callback into a callbackFlow. A load passes its list on if it has one, then
 * closes the channel, so the flow ends after at most one item.
 */
package app.mine.page

import ads.callback.ListCallbackAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.channels.ProducerScope

/** 将加载结果转发给 callbackFlow 后关闭通道 */
internal class StickerLoadCallback(
    private val producer: ProducerScope<List<OnlineSticker>>
) : ListCallbackAdapter<OnlineSticker>() {

    override fun onLoad(
        isFromCache: Boolean,
        isNoMore: Boolean,
        dataList: List<OnlineSticker>?
    ) {
        dataList?.let { producer.trySend(it) }
        producer.channel.close()
    }

    override fun onFail(cachedData: List<OnlineSticker>?, errorMsg: String?) {
        // Closing without sending ends the flow empty, so a collector calling first() gets an
        // exception instead of data.
        producer.channel.close()
    }
}
