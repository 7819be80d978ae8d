package kit.gallery

/**
 * Content type of a gallery grid item: ad items and gallery images.
 */
internal object ItemContentTypeSelector : (FeedItem) -> Any {
    /**
     * viewType 1 marks ads, the same test that gives them three cells.
     */
    override fun invoke(item: FeedItem): Any = if (item.viewType == 1) "AD" else "galleryImage"
}
