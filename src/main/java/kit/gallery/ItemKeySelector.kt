package kit.gallery

/**
 * Key of a gallery grid item.
 */
internal object ItemKeySelector : (FeedItem) -> Any {
    /**
     * The key follows hashCode, so items with equal hash codes share a key.
     */
    override fun invoke(item: FeedItem): Any = item.hashCode().toString()
}
