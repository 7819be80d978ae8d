package app.artist

import com.bratelio.sticker.pojo.SearchArtistEntity

/**
 * Result of an artist (suggested user) list request: the parsed page, or a bare failure.
 * Loaders call onLoad/onSuccess and onFail/onFailure; listeners override onSuccess and onError.
 */
open class ArtistListCallback {
    open fun onSuccess(artists: List<SearchArtistEntity>?) {}

    open fun onError() {}

    fun onLoad(artists: List<SearchArtistEntity>?) = onSuccess(artists)

    fun onFail() = onError()

    fun onFailure() = onError()
}
