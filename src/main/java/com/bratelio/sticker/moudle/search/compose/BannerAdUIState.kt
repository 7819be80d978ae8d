/*
 * Banner state: Idle before an ad arrives, then Success with its wrapper and tag.
 */
package com.bratelio.sticker.moudle.search.compose

import ads2.AdWrapper

sealed class BannerAdUIState {

    class Success(val adWrapper: AdWrapper, val tag: Long) : BannerAdUIState()

    object Idle: BannerAdUIState()
}
