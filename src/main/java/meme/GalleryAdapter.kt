package meme

/**
 * Paging key of the meme templates list: the server page to load next.
 */
data class GalleryAdapter(val page: Int)
