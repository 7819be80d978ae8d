package com.bratelio.sticker.moudle.search.compose

import ads2.AdInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AdBannerViewModelFactory(
    private val adInfo: AdInfo
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always builds AdLoader, so only request that type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AdLoader(adInfo) as T
    }
}
