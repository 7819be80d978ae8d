/*
 * Wraps the preset pack load as a suspend function value, so a coroutine scope can call it to get
 * the result of OnlinePackApi.loadPresetPack.
 */
package app.mine

import app.sticker.api.OnlinePackApi

import com.bratelio.sticker.pojo.OnlineStickerPack

import kotlinx.coroutines.CoroutineScope

// 异步加载预设包
internal class FetchOnlinePackCoroutine : suspend (CoroutineScope) -> OnlineStickerPack {
    override suspend fun invoke(scope: CoroutineScope): OnlineStickerPack {
        return OnlinePackApi.loadPresetPack()
    }
}
