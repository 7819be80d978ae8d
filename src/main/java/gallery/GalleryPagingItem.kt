package gallery

import app.gallery2.MediaFile

/**
 * One image of the device gallery as paged into the make-pack sheet, with whether it is animated.
 */
data class GalleryPagingItem(
    val media: MediaFile,
    val isAnimated: Boolean,
)
